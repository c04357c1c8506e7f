/*
 * Replays one of four ClockSlideKt clocks when their restart scope is invalidated; these clocks
 * take only a Calendar and a size, with no colour arguments. kind 0 selects neonClock, 1
 * matrixClock, 2 retroClock, and every other value lcdClock.
 */
package slides;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.Calendar;

public final class FixedColourClockComposableLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Calendar calendar;
    public final float size;
    public final int changed;

    public FixedColourClockComposableLambda(Calendar calendar, float size, int changed, int kind) {
        this.kind = kind;
        this.calendar = calendar;
        this.size = size;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        // Cast once up front because every branch passes the same Composer on.
        Composer composer = (Composer) composerArg;
        switch (kind) {
            case 0:
                // OR-ing in bit 0 makes the replayed clock run its body instead of skipping.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ClockSlideKt.neonClock(this.calendar, this.size, composer, updateChangedFlags);
                break;
            case 1:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ClockSlideKt.matrixClock(this.calendar, this.size, composer, updateChangedFlags2);
                break;
            case 2:
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ClockSlideKt.retroClock(this.calendar, this.size, composer, updateChangedFlags3);
                break;
            // Kind 3, or any value outside 0 to 2 such as -5, ends here and draws lcdClock.
            default:
                int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ClockSlideKt.lcdClock(this.calendar, this.size, composer, updateChangedFlags4);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
