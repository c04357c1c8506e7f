/*
 * Keeps the arguments of a single QueueManagementDisplay call so Compose can run it again. invoke
 * forwards them unchanged, together with the current Composer.
 */
package slides;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

/**
 * Replays QueueManagementDisplay with the stored state, clock text, pulse scale, pulse glow and
 * modifier when its scope restarts.
 */
public final class QueueManagementDisplayComposableLambda implements kotlin.jvm.functions.Function2 {
    public final QueueSystemState queueSystemState;
    public final String clockText;
    /**
     * Both pulse values are final, so a changed scale or glow reaches the display only through a
     * new instance.
     */
    public final float pulseScale;
    public final float pulseGlow;
    public final Modifier modifier;
    public final int changed;

    public QueueManagementDisplayComposableLambda(QueueSystemState queueSystemState, String clockText, float pulseScale, float pulseGlow, Modifier modifier, int changed) {
        this.queueSystemState = queueSystemState;
        this.clockText = clockText;
        this.pulseScale = pulseScale;
        this.pulseGlow = pulseGlow;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // Bit 0 makes the replayed display recompose. The other bits come from the flags stored
        // when the call was first made.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        TicketingSlideKt.QueueManagementDisplay(this.queueSystemState, this.clockText, this.pulseScale, this.pulseGlow, this.modifier, composer, updateChangedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
