/*
 * Stores the arguments of a ScheduledItemOverlay call and repeats that call each time it is
 * invoked with a Composer. changed is forced odd and passed through updateChangedFlags, while
 * flags is handed over untouched as the defaults argument. The int second argument is unboxed but
 * ignored.
 */
package app.scheduled.overlay;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.playback.ScheduledItem;

public final class ItemOverlayContent implements Function2 {

    public final ScheduledItem item;
    public final Modifier modifier;
    public final Function0 callback;
    public final int changed;

    public final int flags;

    public ItemOverlayContent(ScheduledItem item, Modifier modifier, Function0 callback, int changed, int flags) {
        this.item = item;
        this.modifier = modifier;
        this.callback = callback;
        this.changed = changed;

        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer)obj;
        ((Number)obj2).intValue();
        Modifier mod = this.modifier;
        int changed = this.changed;
        // Example: changed 4 becomes 5, and changed 5 stays 5.
        int forcedChanged = changed | 1;
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(forcedChanged);
        int defaults = this.flags;
        ScheduledItemOverlayKt.ScheduledItemOverlay(this.item, mod, this.callback, composer, updateChangedFlags, defaults);
        return Unit.INSTANCE;
    }

}
