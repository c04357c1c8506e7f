/*
 * Sets up a slide's video playback inside a Compose DisposableEffect. The URL is turned into a
 * MediaItem and a VideoPlayerListener is attached. The shared ExoPlayer then either repositions
 * media it already holds or loads and prepares the new item. Finally the repeat mode is set and a
 * StreamEffect holding the URL, player and listener is returned.
 */
package slides

import android.util.Log
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.layout.VideoCacheHolder

class VideoPlayerEffect(
    private val url: String,
    private val resumePosition: Long?,
    private val player: ExoPlayer,
    private val onResume: (() -> Unit)?,
    private val onVideoEnded: (() -> Unit)?,
    private val durationSec: Long,
    private val onError: ((Exception) -> Unit)?,
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(p1: DisposableEffectScope): DisposableEffectResult {
        Log.e("VideoSlide_RESUME", "🎬 VideoSlide DisposableEffect: URL: $url")
        Log.e("VideoSlide_RESUME", "resumePosition: $resumePosition")
        android.util.Log.d("PlaylistApp", "🎬 VideoSlide DisposableEffect: Setting up for URL: $url, resumePosition: $resumePosition")

        VideoCacheHolder.checkCache(url)

        val mediaItem = if (url.startsWith("http://") || url.startsWith("https://")) {
            MediaItem.Builder()
                .setUri(url)
                .build()
        } else {
            MediaItem.fromUri("asset:///$url")
        }

        val listener = VideoPlayerListener(
            url = url,
            player = player,
            durationSec = durationSec,
            onVideoEnded = onVideoEnded,
            onError = onError
        )

        // The listener is added before any seek or prepare, so it is registered for the state
        // changes those calls cause.
        player.addListener(listener)

        val currentItem = player.currentMediaItem
        // Reuse is decided by URI alone. If the player's current item points to the same URI, it
        // is kept and only repositioned rather than set and prepared again.
        if (currentItem != null && currentItem.localConfiguration?.uri == mediaItem.localConfiguration?.uri) {
            android.util.Log.d("PlaylistApp", "🔄 REUSING already loaded media: $url")

            Log.e("VideoSlide_RESUME", "Handling resume position: $resumePosition")
            // A null, zero or negative resume position falls back to the start. A positive one,
            // say 15000, seeks to 15 s and then calls onResume.
            if (resumePosition != null && resumePosition > 0) {
                Log.e("VideoSlide_RESUME", "🔄 SEEKING TO RESUME POSITION: ${resumePosition}ms")
                android.util.Log.d("PlaylistApp", "🔄 Seeking to resume position: ${resumePosition}ms")
                player.seekTo(resumePosition)
                Log.e("VideoSlide_RESUME", "✅ seekTo called, clearing resume position")
                onResume?.invoke()
            } else {
                Log.e("VideoSlide_RESUME", "⏪ NO RESUME POSITION - seeking to start")
                android.util.Log.d("PlaylistApp", "⏪ Seeking to start for reused media: $url")
                player.seekTo(0)
            }

            // Reused media may be paused, so play is called only when the player is not already
            // playing.
            if (!player.isPlaying) {
                android.util.Log.d("PlaylistApp", "▶️ Resuming playback for reused media: $url")
                player.play()
            }
        } else {
            android.util.Log.d("PlaylistApp", "📥 Setting NEW media item for player: $url")
            val mediaUri = mediaItem.localConfiguration?.uri
            android.util.Log.d("PlaylistApp", "🎬 MediaItem URI: $mediaUri")

            // The detail logging is wrapped so that a failure while reading player state cannot
            // stop the media from being set.
            try {
                android.util.Log.d("PlaylistApp", "🔍 ExoPlayer details:")
                android.util.Log.d("PlaylistApp", "  - ExoPlayer class: ${player.javaClass.simpleName}")
                android.util.Log.d("PlaylistApp", "  - Current media items: ${player.mediaItemCount}")
                android.util.Log.d("PlaylistApp", "  - Player state before: ${player.playbackState}")
            } catch (e: Exception) {
                android.util.Log.w("PlaylistApp", "Failed to log ExoPlayer details: ${e.message}")
            }

            player.setMediaItem(mediaItem)
            player.prepare()
            android.util.Log.d("PlaylistApp", "🚀 ExoPlayer.prepare() called for: $url")
            player.playWhenReady = true
            android.util.Log.d("PlaylistApp", "▶️ Set playWhenReady=true for: $url")
        }

        // Without an onVideoEnded callback the player loops. With one, repeat is off.
        player.repeatMode = if (onVideoEnded == null) {
            Player.REPEAT_MODE_ALL
        } else {
            Player.REPEAT_MODE_OFF
        }
        // playWhenReady is set on both paths here, so the reused branch also starts once the
        // player is ready.
        player.playWhenReady = true
        return StreamEffect(url, player, listener)
    }
}
