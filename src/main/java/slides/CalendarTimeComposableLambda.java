/*
 * Replays one of five ClockSlideKt clock composables when the clock's restart scope is
 * invalidated; each takes the same Calendar, single colour and size. kind picks the composable: 0
 * digitalClockWithDate, 1 minimalistClock, 2 wordClock, 3 digitalClock, and anything else
 * corporateClock.
 */
package slides;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.Calendar;

public final class CalendarTimeComposableLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Calendar calendar;
    public final long color;
    public final float size;
    public final int changed;

    /**
     * kind is not range-checked, so 4, 9 or -1 all reach corporateClock through the default
     * branch.
     */
    public CalendarTimeComposableLambda(Calendar calendar, long color, float size, int changed, int kind) {
        this.kind = kind;
        this.calendar = calendar;
        this.color = color;
        this.size = size;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                // Each branch ORs 1 into the stored changed flags so the restarted call does not
                // skip. updateChangedFlags then adjusts the remaining bits for the new call.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ClockSlideKt.digitalClockWithDate(this.calendar, this.color, this.size, composer, updateChangedFlags);
                break;
            case 1:
                Composer composer2 = (Composer) composerArg;
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ClockSlideKt.minimalistClock(this.calendar, this.color, this.size, composer2, updateChangedFlags2);
                break;
            case 2:
                Composer composer3 = (Composer) composerArg;
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ClockSlideKt.wordClock(this.calendar, this.color, this.size, composer3, updateChangedFlags3);
                break;
            case 3:
                Composer composer4 = (Composer) composerArg;
                int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ClockSlideKt.digitalClock(this.calendar, this.color, this.size, composer4, updateChangedFlags4);
                break;
            // To add another clock, give it its own case before this default, or its kind value
            // would render corporateClock.
            default:
                Composer composer5 = (Composer) composerArg;
                int updateChangedFlags5 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ClockSlideKt.corporateClock(this.calendar, this.color, this.size, composer5, updateChangedFlags5);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
