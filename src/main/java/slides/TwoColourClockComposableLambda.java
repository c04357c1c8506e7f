/*
 * Replays one of two ClockSlideKt clocks when their restart scope is invalidated; these clocks
 * take a Calendar and two colours but no size. Kind 0 draws binaryClock and any other kind draws
 * analogClock.
 */
package slides;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.Calendar;

public final class TwoColourClockComposableLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Calendar calendar;
    /**
     * The two colours are carried as raw long values and reach the clock in this order, firstColor
     * then secondColor.
     */
    public final long firstColor;
    public final long secondColor;
    public final int changed;

    public TwoColourClockComposableLambda(Calendar calendar, long firstColor, long secondColor, int changed, int kind) {
        this.kind = kind;
        this.calendar = calendar;
        this.firstColor = firstColor;
        this.secondColor = secondColor;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                // Bit 0 forces the replayed clock to recompose.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ClockSlideKt.binaryClock(this.calendar, this.firstColor, this.secondColor, composer, updateChangedFlags);
                break;
            // Any kind except 0, for instance 2, draws analogClock.
            default:
                Composer composer2 = (Composer) composerArg;
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ClockSlideKt.analogClock(this.calendar, this.firstColor, this.secondColor, composer2, updateChangedFlags2);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
