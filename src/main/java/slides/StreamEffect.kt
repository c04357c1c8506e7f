/*
 * Holds what a slide needs to detach from its ExoPlayer when its effect is disposed. The public
 * constructors set kind 1 for a video listener and kind 0 for a listener reference, and they are
 * told apart by argument order.
 */
package slides

import android.util.Log
import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlin.jvm.internal.Ref
import app.logging.DebugLog

// Cleanup run when a stream slide (kind 0) or a video slide (kind 1) leaves the composition
class StreamEffect private constructor(
    private val kind: Int,
    private val url: String,
    private val player: ExoPlayer,
    private val target: Any
) : DisposableEffectResult {

    constructor(url: String, player: ExoPlayer, listener: VideoPlayerListener) : this(1, url, player, listener)

    constructor(url: String, listenerRef: Ref.ObjectRef<out Player.Listener?>, player: ExoPlayer) : this(0, url, player, listenerRef)

    override fun dispose() {
        when (kind) {
            0 -> {
                DebugLog.log("StreamSlide onDispose: Cleaning up stream: ", url, "StreamSlide")
                try {
                    // The reference is read at dispose time, so a listener stored after
                    // construction is still removed. A null element skips removal, and any failure
                    // is logged rather than thrown.
                    val listener = (target as Ref.ObjectRef<*>).element as Player.Listener?
                    if (listener != null) {
                        player.removeListener(listener)
                        Log.d("StreamSlide", "StreamSlide onDispose: Listener removed successfully")
                    }
                } catch (e: Exception) {
                    Log.e("StreamSlide", "Error removing listener: ${e.message}", e)
                }
            }
            else -> {
                DebugLog.log("VideoSlide onDispose: Cleaning up for URL: ", url, "PlaylistApp")

                // Remove any existing listener first
                player.removeListener(target as VideoPlayerListener)

                // Set repeat mode to OFF
                player.repeatMode = Player.REPEAT_MODE_OFF
            }
        }
    }
}
