/*
 * Replays a URL-driven slide when its restart scope is invalidated. Kind 0 calls
 * ImageSlideKt.ImageSlide and any other kind calls WebSlideKt.WebSlide, both with the stored url.
 */
package slides;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class TextComposableLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    /**
     * Passed unchanged to whichever slide kind selects; no null check is made here.
     */
    public final String url;
    public final int changed;

    public TextComposableLambda(String url, int changed, int kind) {
        this.kind = kind;
        this.url = url;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        switch (kind) {
            case 0:
                // Bit 0 forces the replayed slide to recompose.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ImageSlideKt.ImageSlide(this.url, composer, updateChangedFlags);
                break;
            default:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                WebSlideKt.WebSlide(this.url, composer, updateChangedFlags2);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
