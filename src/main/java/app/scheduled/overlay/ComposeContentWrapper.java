package app.scheduled.overlay;

import A1.q;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.ack.ActionCallback;
import app.ack.ComposableLambda2;
import app.menu.dialog.MenuOverlayKt;
import app.playback.MediaItem2;

/**
 * kind records which constructor ran: 0 means content is a MediaItem2, and 1 means an ImageVector.
 * invoke casts content based on kind.
 */
public final class ComposeContentWrapper implements ComposableLambda2 {

    public final boolean flag;
    public final ActionCallback callback;
    public final int changed;
    public final Modifier modifier;
    public final Object content;
    public final int kind;

    public ComposeContentWrapper(MediaItem2 item, Modifier modifier, boolean flag, ActionCallback onPause, int changed) {
        this.kind = 0;
        this.content = item;
        this.modifier = modifier;
        this.flag = flag;
        this.callback = onPause;
        this.changed = changed;

    }

    public ComposeContentWrapper(ImageVector imageVector, boolean enabled, ActionCallback onClick, Modifier modifier, int changed) {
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
                MediaItem2 item = (MediaItem2)this.content;
                Composer composer = (Composer)obj;
                ((Number)obj2).intValue();
                Modifier mod = this.modifier;
                int changed = this.changed;
                // Bit 0 of the captured changed flags is set before updateChangedFlags, and the
                // result goes to the re-run overlay.
                int $changed$iv = changed | 1;
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags($changed$iv);
                ImmediatePlaybackOverlayKt.ImmediatePlaybackOverlay(item, mod, this.flag, this.callback, composer, updateChangedFlags);
                break;
            // Any kind other than 0 is treated as the ImageVector variant.
            default:
                ImageVector icon = (ImageVector)this.content;
                Composer composer2 = (Composer)obj;
                ((Number)obj2).intValue();
                int $changed$iv2 = this.changed;
                int updateChangedFlags2 = $changed$iv2 | 1;
                Modifier modifier = this.modifier;
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(updateChangedFlags2);
                // ControlButton takes flag and callback before modifier, unlike the order used for
                // ImmediatePlaybackOverlay.
                MenuOverlayKt.ControlButton(icon, this.flag, this.callback, modifier, composer2, updateChangedFlags3);
        }
        return q.a;
    }

}
