package slides;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

/**
 * Replays CurrentTicketDisplay with the stored ticket, width, height and modifier when its scope
 * restarts.
 */
public final class SizedStateComposableLambda implements kotlin.jvm.functions.Function2 {
    public final CurrentTicket currentTicket;
    public final float width;
    public final float height;
    public final Modifier modifier;
    public final int changed;

    public SizedStateComposableLambda(CurrentTicket currentTicket, float width, float height, Modifier modifier, int changed) {
        this.currentTicket = currentTicket;
        this.width = width;
        this.height = height;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Bit 0 forces the replayed call to recompose even when the stored ticket and sizes are
        // unchanged.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        TicketingSlideKt.CurrentTicketDisplay(this.currentTicket, this.width, this.height, this.modifier, composer, updateChangedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
