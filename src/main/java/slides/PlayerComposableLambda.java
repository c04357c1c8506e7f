/*
 * Stores up to three arguments as Object, so one class can replay either of two composables from
 * different slide files. invoke casts them back according to kind and passes the stored flags with
 * bit 0 set.
 */
package slides;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.media3.exoplayer.ExoPlayer;
import app.layout.SequentialItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Replays one of two composables from untyped arguments. Kind 0 expects an ExoPlayer, a
 * SequentialItem and an error callback; any other kind expects a QueueSystemState, the clock text and a
 * Modifier.
 */
public final class PlayerComposableLambda implements Function2<Object, Object, Object> {
    public final int kind;
    /**
     * Its type depends on kind. A wrong pairing is not caught at construction; it fails with
     * ClassCastException when invoke runs.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final int changed;

    /**
     * Parameters run first, second, third, flags, kind, while the body assigns kind first; callers
     * pass kind last.
     */
    public PlayerComposableLambda(Object first, Object second, Object third, int changed, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                ExoPlayer exoPlayer = (ExoPlayer) this.first;
                SequentialItem sequentialItem = (SequentialItem) this.second;
                Function1 callback = (Function1) this.third;
                Composer composer = (Composer) composerArg;
                // Setting bit 0 on the stored flags makes the restarted stream slide recompose.
                StreamSlideKt.StreamSlide(exoPlayer, sequentialItem, callback, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
            // Any kind other than 0, for example 1, lands here.
            default:
                QueueSystemState queueSystemState = (QueueSystemState) this.first;
                String clockText = (String) this.second;
                Modifier modifier = (Modifier) this.third;
                Composer composer2 = (Composer) composerArg;
                TicketingSlideKt.ListLayoutDisplay(queueSystemState, clockText, modifier, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
        }
        return Unit.INSTANCE;
    }
}
