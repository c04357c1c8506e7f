/*
 * Captures every argument of one VideoSlideKt.VideoSlide call: the player, the item, three
 * callbacks and a start position. Compose can then repeat the call with a new Composer when the
 * slide's restart scope is invalidated.
 */
package slides;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.media3.exoplayer.ExoPlayer;
import app.layout.SequentialItem;

public final class VideoSlideComposableLambda implements kotlin.jvm.functions.Function2 {
    /**
     * The same player object is handed back on each replay, so the replayed slide reuses it.
     */
    public final ExoPlayer exoPlayer;
    public final SequentialItem sequentialItem;
    public final kotlin.jvm.functions.Function0 onVideoEnded;
    /**
     * A boxed Long, so it may be null; it is forwarded as is.
     */
    public final Long position;
    public final kotlin.jvm.functions.Function0 onResume;
    public final kotlin.jvm.functions.Function1 onPlayerEvent;
    public final int changed;

    public VideoSlideComposableLambda(ExoPlayer exoPlayer, SequentialItem sequentialItem, kotlin.jvm.functions.Function0 onVideoEnded, Long position, kotlin.jvm.functions.Function0 onResume, kotlin.jvm.functions.Function1 onPlayerEvent, int changed) {
        this.exoPlayer = exoPlayer;
        this.sequentialItem = sequentialItem;
        this.onVideoEnded = onVideoEnded;
        this.position = position;
        this.onResume = onResume;
        this.onPlayerEvent = onPlayerEvent;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // Bit 0 makes the replay run the slide body instead of skipping it.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        VideoSlideKt.VideoSlide(this.exoPlayer, this.sequentialItem, this.onVideoEnded, this.position, this.onResume, this.onPlayerEvent, composer, updateChangedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
