/*
 * Keeps one ticket row's arguments so TicketingSlideKt.TicketHistoryRow can be called again when
 * its restart scope is invalidated.
 */
package slides;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * Replays TicketHistoryRow. highlighted and alpha are fixed at construction, so a new value needs a
 * new instance.
 */
public final class TicketHistoryRowComposableLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Handed to TicketHistoryRow as the same reference passed to the constructor.
     */
    public final CurrentTicket currentTicket;
    public final boolean highlighted;
    public final float alpha;
    public final int changed;

    public TicketHistoryRowComposableLambda(CurrentTicket currentTicket, boolean highlighted, float alpha, int changed) {
        this.currentTicket = currentTicket;
        this.highlighted = highlighted;
        this.alpha = alpha;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // OR-ing 1 into the stored flags makes the row recompose on replay instead of being
        // skipped as unchanged.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        TicketingSlideKt.TicketHistoryRow(this.currentTicket, this.highlighted, this.alpha, composer, updateChangedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
