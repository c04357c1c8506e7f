/*
 * Stores the arguments of one of two composable calls and repeats that call each time it is
 * invoked with a Composer. For both kinds, the stored changed value has its lowest bit forced on
 * and is passed through RecomposeScopeImplKt.updateChangedFlags before the call. The int second
 * argument is unboxed but its value is not used.
 */
package app.scheduled.overlay;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.menu.dialog.MenuOverlayKt;
import app.playback.ScheduledItem;

/**
 * kind records which constructor ran: 0 means content is a ScheduledItem, and 1 means an ImageVector.
 * invoke casts content based on kind.
 */
public final class ComposeContentWrapper implements Function2 {

    /**
     * Kind 0 passes this to ImmediatePlaybackOverlay as its boolean argument, and kind 1 holds the
     * button's enabled value here.
     */
    public final boolean flag;
    public final Function0 callback;
    public final int changed;
    public final Modifier modifier;
    public final Object content;
    public final int kind;

    public ComposeContentWrapper(ScheduledItem item, Modifier modifier, boolean flag, Function0 onPause, int changed) {
        this.kind = 0;
        this.content = item;
        this.modifier = modifier;
        this.flag = flag;
        this.callback = onPause;
        this.changed = changed;

    }

    public ComposeContentWrapper(ImageVector imageVector, boolean enabled, Function0 onClick, Modifier modifier, int changed) {
        this.kind = 1;
        this.content = imageVector;
        this.flag = enabled;
        this.callback = onClick;
        this.modifier = modifier;
        this.changed = changed;

    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        switch(kind) {
            case 0:
                ScheduledItem item = (ScheduledItem)this.content;
                // obj must be a Composer and obj2 a Number, or these casts throw
                // ClassCastException.
                Composer composer = (Composer)obj;
                ((Number)obj2).intValue();
                Modifier mod = this.modifier;
                int changed = this.changed;
                // Example: changed 6 becomes 7 after the OR, while an odd value such as 5 stays
                // the same.
                int $changed$iv = changed | 1;
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags($changed$iv);
                ImmediatePlaybackOverlayKt.ImmediatePlaybackOverlay(item, mod, this.flag, this.callback, composer, updateChangedFlags);
                break;
            // Any kind other than 0 takes this branch, although only the ImageVector constructor
            // sets another kind, namely 1.
            default:
                ImageVector icon = (ImageVector)this.content;
                Composer composer2 = (Composer)obj;
                ((Number)obj2).intValue();
                int $changed$iv2 = this.changed;
                // The same forced low bit is applied here as in the item branch, before
                // updateChangedFlags.
                int updateChangedFlags2 = $changed$iv2 | 1;
                Modifier modifier = this.modifier;
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(updateChangedFlags2);
                MenuOverlayKt.ControlButton(icon, this.flag, this.callback, modifier, composer2, updateChangedFlags3);
        }
        return Unit.INSTANCE;
    }

}
