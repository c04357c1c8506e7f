package slides;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

/**
 * Replays QueueManagementDisplay with the stored state, title, width, height and modifier when its
 * scope restarts.
 */
public final class SizedWidgetComposableLambda implements kotlin.jvm.functions.Function2 {
    public final QueueSystemState queueSystemState;
    public final String title;
    public final float width;
    public final float height;
    public final Modifier modifier;
    public final int changed;

    public SizedWidgetComposableLambda(QueueSystemState queueSystemState, String title, float width, float height, Modifier modifier, int changed) {
        this.queueSystemState = queueSystemState;
        this.title = title;
        this.width = width;
        this.height = height;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Bit 0 forces the replayed display to recompose even when none of the stored values
        // changed.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        TicketingSlideKt.QueueManagementDisplay(this.queueSystemState, this.title, this.width, this.height, this.modifier, composer, updateChangedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
