/*
 * Captures the arguments of one ClockSlideKt.binaryColumn call so Compose can run that call again
 * when its restart scope is invalidated. invoke takes the new Composer and replays the call with
 * the stored value, label and two colours.
 */
package slides;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class BinaryColumnComposableLambda implements kotlin.jvm.functions.Function2 {
    public final int value;
    public final String label;
    public final long firstColor;
    public final long secondColor;
    public final int changed;

    public BinaryColumnComposableLambda(int value, String label, long firstColor, long secondColor, int changed) {
        this.value = value;
        this.label = label;
        this.firstColor = firstColor;
        this.secondColor = secondColor;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // Setting bit 0 of the stored flags before updateChangedFlags makes the replayed column
        // recompose instead of skipping.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        ClockSlideKt.binaryColumn(this.value, this.label, this.firstColor, this.secondColor, composer, updateChangedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
