/*
 * Replays a slide composable for one PlaylistItem when its restart scope is invalidated. Kind 0
 * draws ClockSlideKt.clockSlide and any other kind draws MessageSliderSlideKt.messageSliderSlide;
 * both receive the same config object.
 */
package slides;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.layout.PlaylistItem;

public final class ConfigComposableLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final PlaylistItem config;
    public final int changed;

    public ConfigComposableLambda(PlaylistItem config, int changed, int kind) {
        this.kind = kind;
        this.config = config;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        // The Composer is cast once before the switch because both branches pass it on.
        Composer composer = (Composer) composerArg;
        switch (kind) {
            case 0:
                // Bit 0 forces the replayed slide to recompose rather than skip as unchanged.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ClockSlideKt.clockSlide(this.config, composer, updateChangedFlags);
                break;
            default:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                MessageSliderSlideKt.messageSliderSlide(this.config, composer, updateChangedFlags2);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
