/*
 * Builds a full-size PlayerView bound to the given ExoPlayer, serving as a factory function from
 * Context to PlayerView. The player's controls are hidden, the background depends on the media
 * type, and key presses go to a KeyForwardListener.
 */
package slides

import android.content.Context
import android.graphics.Color
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.layout.SequentialItem
import java.util.Locale

class PlayerViewFactory(
    private val context: Context,
    private val media: SequentialItem,
    private val player: ExoPlayer,
    private val url: String,
) : (Context) -> PlayerView {

    override fun invoke(it: Context): PlayerView {
        val playerView = PlayerView(context).apply {
            useController = false
            layoutParams = android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Lowercasing with Locale.ROOT makes "AUDIO" or "Audio" match whatever the device
            // locale is. Audio gets a transparent background and every other type gets black.
            setBackgroundColor(
                if (media.type.lowercase(Locale.ROOT) == "audio") Color.TRANSPARENT else Color.BLACK
            )
            this.player = this@PlayerViewFactory.player
        }
        android.util.Log.d("PlaylistApp", "🎬 PlayerView created in factory with player attached")

        // ✅ Add key listener to the PlayerView
        playerView.setOnKeyListener(KeyForwardListener(context, 0, url))
        return playerView
    }
}
