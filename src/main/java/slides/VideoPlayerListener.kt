/*
 * Reacts to Media3 player events for one URL on one ExoPlayer. Most states are only logged. When
 * playback ends, it either calls onVideoEnded to advance or, when that callback is null, rewinds
 * and replays. Errors are classified by their message text and logged. SSL or certificate-like
 * errors also schedule onVideoEnded after 2 seconds on the main looper, and every error is passed
 * on to onError wrapped in an Exception.
 */
package slides

import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.PlaybackException
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import app.layout.VideoCacheHolder

/**
 * Player listener for video playback events.
 */
class VideoPlayerListener(
    private val url: String,
    private val player: ExoPlayer,
    private val durationSec: Long,
    private val onVideoEnded: (() -> Unit)?,
    private val onError: ((Exception) -> Unit)?
) : Player.Listener {

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                // Buffering for URL
                android.util.Log.d("PlaylistApp", "⏳ Video BUFFERING: $url")
            }
            Player.STATE_READY -> {
                // Duration is in milliseconds and is C.TIME_UNSET while unknown; in that case the
                // READY logging and the cache check are skipped.
                val duration = player.duration
                if (duration != C.TIME_UNSET) {
                    android.util.Log.d("PlaylistApp", "✅ Video READY: $url, duration: ${duration / 1000}s, durationSec setting: $durationSec")
                    android.util.Log.d("PlaylistApp", "▶️ Video isPlaying: ${player.isPlaying}, playWhenReady: ${player.playWhenReady}")
                    // Check video tracks
                    val videoFormat = player.videoFormat
                    android.util.Log.d("PlaylistApp", "🎬 Video tracks: video=${videoFormat?.toString()}")
                    // The cache line reports cacheSpace (bytes) as whole MB by integer division,
                    // so 5,500,000 bytes shows as 5MB; a null cache falls back to a fixed message.
                    val cacheStatus = VideoCacheHolder.cache?.let { cache ->
                        "Cache size: ${cache.cacheSpace / 1024 / 1024}MB, Cached videos: ${cache.keys.size}"
                    } ?: "Cache not initialized"
                    android.util.Log.d("PlaylistApp", "📊 $cacheStatus")
                    VideoCacheHolder.checkCache(url)
                }
            }
            Player.STATE_ENDED -> {
                android.util.Log.d("PlaylistApp", "🏁 Video ENDED: $url")
                // If onVideoEnded callback is provided, advance to next item
                // Otherwise loop back to start until the timer advances
                if (onVideoEnded != null) {
                    android.util.Log.d("PlaylistApp", "Video ended: $url, playUntilEnds is true - calling onVideoEnded to advance")
                    onVideoEnded.invoke()
                } else {
                    // Just loop back to start if video ends before timer
                    android.util.Log.d("PlaylistApp", "Video ended: $url, playUntilEnds is false - looping until timer advances")
                    // With no onVideoEnded, every ENDED state seeks to 0 and plays again, so the
                    // video repeats with no stop condition in this listener.
                    player.seekTo(0)
                    player.play()
                }
            }
            Player.STATE_IDLE -> {
                android.util.Log.d("PlaylistApp", "⚪ Video IDLE: $url")
            }
        }
    }

    /**
     * Only the first matching branch of this chain logs, so the order decides the label. An
     * UnknownHostException cause wins even if its message also mentions SSL. The format check
     * reads error.message, while the others read the cause's message.
     */
    override fun onPlayerError(error: PlaybackException) {
        android.util.Log.e("PlaylistApp", "❌ Player ERROR for $url: ${error.message}", error)
        android.util.Log.e("PlaylistApp", "❌ Error code: ${error.errorCode}, cause: ${error.cause}")
        
        // Log specific error details and handle SSL certificate errors
        if (error.cause is java.net.UnknownHostException) {
            android.util.Log.e("PlaylistApp", "❌ Network error - possible redirect or DNS issue")
        } else if (error.cause?.message?.contains("redirect", ignoreCase = true) == true) {
            android.util.Log.e("PlaylistApp", "❌ Redirect-related error detected")
        } else if (error.message?.contains("UnrecognizedInputFormatException", ignoreCase = true) == true) {
            android.util.Log.e("PlaylistApp", "❌ Format error - URL might be redirecting to non-media content")
        } else if (error.cause?.message?.contains("SSLHandshakeException", ignoreCase = true) == true) {
            android.util.Log.e("PlaylistApp", "❌ SSL Certificate error - certificate validation failed")
            android.util.Log.e("PlaylistApp", "❌ This is likely due to expired or invalid SSL certificates")
        } else if (error.cause?.message?.contains("CertificateException", ignoreCase = true) == true) {
            android.util.Log.e("PlaylistApp", "❌ Certificate validation error - chain validation failed")
            android.util.Log.e("PlaylistApp", "❌ The SSL certificate chain could not be validated")
        } else if (error.cause?.message?.contains("Chain validation failed", ignoreCase = true) == true) {
            android.util.Log.e("PlaylistApp", "❌ SSL Chain validation failed - OCSP response may be out of date")
            android.util.Log.e("PlaylistApp", "❌ This is a common issue with some CDN certificates")
        } else {
            android.util.Log.e("PlaylistApp", "❌ Other error type: ${error.cause?.javaClass?.simpleName}")
        }
        
        // For SSL errors, try to skip to the next item
        val errorMessage = error.cause?.message
        // This skip test is independent of the chain above and uses case-insensitive substrings.
        // "SSLHandshakeException" matches via "SSL" and "CertificateException" via "Certificate";
        // a null cause message never triggers a skip.
        if (errorMessage != null && 
            (errorMessage.contains("SSL", ignoreCase = true) || 
             errorMessage.contains("Certificate", ignoreCase = true) ||
             errorMessage.contains("Chain validation failed", ignoreCase = true))) {
            android.util.Log.w("PlaylistApp", "🔄 SSL error detected - this video will be skipped")
            // Try to advance to the next item after a short delay
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                onVideoEnded?.invoke()
            }, 2000) // 2 second delay before skipping
        }
        
        // Call the error callback if provided
        val exception = Exception("ExoPlayer error: ${error.message}", error)
        // onError fires immediately for every error, including ones that will also be skipped, so
        // it always runs before the delayed onVideoEnded.
        onError?.invoke(exception)
    }

    /**
     * Size changes and the first rendered frame are only logged; they change no state.
     */
    override fun onVideoSizeChanged(videoSize: VideoSize) {
        android.util.Log.d("PlaylistApp", "📐 Video size changed for $url: ${videoSize.width}x${videoSize.height}")
    }

    override fun onRenderedFirstFrame() {
        android.util.Log.d("PlaylistApp", "🎬 First frame rendered for $url")
    }
}
