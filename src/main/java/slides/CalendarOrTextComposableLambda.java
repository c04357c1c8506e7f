/*
 * Replays one of two ClockSlideKt composables with stored arguments when their restart scope is
 * invalidated. Kind 0 treats value as a Calendar for flipClock, and any other kind treats it as a
 * String for flipDigit. Both get the same two colours and size.
 */
package slides;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.Calendar;

public final class CalendarOrTextComposableLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Object value;
    public final long firstColor;
    public final long secondColor;
    public final float size;
    public final int changed;

    public CalendarOrTextComposableLambda(Object value, long firstColor, long secondColor, float size, int changed, int kind) {
        this.kind = kind;
        this.value = value;
        this.firstColor = firstColor;
        this.secondColor = secondColor;
        this.size = size;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // The type of value must match kind: with kind 0 and a String value, the cast throws
        // ClassCastException. Kind 1, 2 or any other non-zero number takes the flipDigit branch.
        switch (this.kind) {
            case 0:
                Calendar calendar = (Calendar) this.value;
                Composer composer = (Composer) composerArg;
                // Bit 0 is set so the replayed call is not skipped.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ClockSlideKt.flipClock(calendar, this.firstColor, this.secondColor, this.size, composer, updateChangedFlags);
                break;
            default:
                String text = (String) this.value;
                Composer composer2 = (Composer) composerArg;
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ClockSlideKt.flipDigit(text, this.firstColor, this.secondColor, this.size, composer2, updateChangedFlags2);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
