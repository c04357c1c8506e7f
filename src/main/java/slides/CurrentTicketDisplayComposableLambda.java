package slides;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

/**
 * Replays CurrentTicketDisplay with the stored ticket, scale, glow and modifier when its scope
 * restarts.
 */
public final class CurrentTicketDisplayComposableLambda implements kotlin.jvm.functions.Function2 {
    public final CurrentTicket currentTicket;
    public final float scale;
    public final float glow;
    public final Modifier modifier;
    public final int changed;

    public CurrentTicketDisplayComposableLambda(CurrentTicket currentTicket, float scale, float glow, Modifier modifier, int changed) {
        this.currentTicket = currentTicket;
        this.scale = scale;
        this.glow = glow;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // Bit 0 forces the replayed call to recompose even when the stored ticket, scale and glow
        // are unchanged.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        TicketingSlideKt.CurrentTicketDisplay(this.currentTicket, this.scale, this.glow, this.modifier, composer, updateChangedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
