/*
 * Logs playback events for one stream URL on an ExoPlayer and tries to keep the stream running. An
 * ended stream is restarted, and errors are retried through prepare up to three times. retryCount
 * and reconnecting are state objects passed in by the caller, so the attempt count and the give-up
 * flag live outside the listener and the caller can see them.
 */
package slides

import android.util.Log
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.logging.DebugLog

// Stream listener for error handling and logging
class StreamListener(
    private val streamUrl: String,
    private val player: ExoPlayer,
    private val errorCallback: ((Exception) -> Unit)?,
    private val retryCount: androidx.compose.runtime.MutableIntState,
    private val reconnecting: androidx.compose.runtime.MutableState<Boolean>
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE -> {
                DebugLog.log("⚪ Stream IDLE: ", streamUrl, "StreamSlide")
            }
            Player.STATE_BUFFERING -> {
                DebugLog.log("⏳ Stream BUFFERING: ", streamUrl, "StreamSlide")
            }
            Player.STATE_READY -> {
                Log.d("StreamSlide", "✅ Stream READY: $streamUrl")
                Log.d("StreamSlide", "▶️ Stream isPlaying: ${player.isPlaying}, playWhenReady: ${player.playWhenReady}")

                val videoFormat = player.videoFormat
                DebugLog.log("🎬 Stream tracks: video=", videoFormat?.toString(), "StreamSlide")
            }
            // Seeking to 0, then preparing and playing, restarts the stream; this path does not
            // count against retryCount.
            Player.STATE_ENDED -> {
                Log.w("StreamSlide", "⚠️ Stream ENDED unexpectedly: $streamUrl - attempting reconnect")
                // Stream ended - try to restart
                player.seekTo(0)
                player.prepare()
                player.play()
            }
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            DebugLog.log("▶️ Stream started playing: ", streamUrl, "StreamSlide")
        } else {
            DebugLog.log("⏸️ Stream paused: ", streamUrl, "StreamSlide")
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        Log.e("StreamSlide", "❌ Stream ERROR for $streamUrl: ${error.message}", error)
        Log.e("StreamSlide", "❌ Error code: ${error.errorCode}, cause: ${error.cause}")
        Log.e("StreamSlide", "❌ Retry attempt: ${retryCount.intValue}/3")

        // Only retry if we haven't exceeded max attempts
        if (retryCount.intValue < 3 && !reconnecting.value) {
            retryCount.intValue++
            Log.w("StreamSlide", "⚠️ Stream error (attempt ${retryCount.intValue}/3): ${error.message}")

            // Attempt to reconnect
            DebugLog.log("🔄 Attempting to reconnect stream: ", streamUrl, "StreamSlide")

            try {
                player.prepare()
            } catch (e: Exception) {
                Log.e("StreamSlide", "❌ Failed to retry stream preparation: ${e.message}")
                // Setting reconnecting makes every later error skip the retry branch and report
                // through errorCallback instead.
                reconnecting.value = true
                errorCallback?.invoke(Exception("Stream retry failed: ${e.message}", e))
            }
        } else {
            Log.e("StreamSlide", "❌ Max retry attempts reached for stream: $streamUrl - giving up")
            // retryCount is not reset here, and because reconnecting stays true, each further
            // error calls errorCallback again.
            reconnecting.value = true
            errorCallback?.invoke(Exception("Stream playback error after ${retryCount.intValue} attempts: ${error.message}", error))
        }
    }
}
