/*
 * Replays one of two MessageSliderSlideKt text composables when their restart scope is
 * invalidated. Kind 0 calls verticalScrollingText and any other kind calls marqueeText, each with
 * the stored text, colour, font size and mode string.
 */
package slides;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class WidgetComposableLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final String text;
    public final long color;
    public final float fontSize;
    /**
     * Forwarded uninterpreted; how it is read is left to the called composable.
     */
    public final String mode;
    public final int changed;

    /**
     * The parameters end with changed and then kind, unlike the field order.
     */
    public WidgetComposableLambda(String text, long color, float fontSize, String mode, int changed, int kind) {
        this.kind = kind;
        this.text = text;
        this.color = color;
        this.fontSize = fontSize;
        this.mode = mode;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                // Bit 0 is set so the replayed text recomposes.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                MessageSliderSlideKt.verticalScrollingText(this.text, this.color, this.fontSize, this.mode, composer, updateChangedFlags);
                break;
            // Kind 1, or any other non-zero value, picks marqueeText.
            default:
                Composer composer2 = (Composer) composerArg;
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                MessageSliderSlideKt.marqueeText(this.text, this.color, this.fontSize, this.mode, composer2, updateChangedFlags2);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
