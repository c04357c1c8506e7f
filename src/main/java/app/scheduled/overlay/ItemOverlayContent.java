package app.scheduled.overlay;

import A1.q;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.ack.ActionCallback;
import app.ack.ComposableLambda2;
import app.playback.MediaItem2;

public final class ItemOverlayContent implements ComposableLambda2 {

    public final MediaItem2 item;
    public final Modifier modifier;
    public final ActionCallback callback;
    public final int changed;

    public final int flags;

    public ItemOverlayContent(MediaItem2 item, Modifier modifier, ActionCallback callback, int changed, int flags) {
        this.item = item;
        this.modifier = modifier;
        this.callback = callback;
        this.changed = changed;

        this.flags = flags;
    }

    /**
     * Re-runs ScheduledItemOverlay with the captured item, modifier and callback. The second
     * argument must be a Number and is otherwise ignored.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer)obj;
        ((Number)obj2).intValue();
        Modifier mod = this.modifier;
        int $changed$iv = this.changed;
        // Bit 0 is set on the captured changed flags before updateChangedFlags.
        int $changed$iv2 = $changed$iv | 1;
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags($changed$iv2);
        // flags is passed unchanged as the defaults mask.
        int $default$iv = this.flags;
        ScheduledItemOverlayKt.ScheduledItemOverlay(this.item, mod, this.callback, composer, updateChangedFlags, $default$iv);
        return q.a;
    }

}
