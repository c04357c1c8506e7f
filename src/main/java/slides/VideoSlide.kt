/*
 * Shows one video playlist item through an ExoPlayer embedded in an AndroidView. A remembered
 * effect object carries the URL, resume position, callbacks and duration, and DisposableEffect
 * runs it. The view itself comes from remembered factory and update objects.
 */
package slides

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.layout.SequentialItem
import app.scheduled.overlay.PlayerViewEffect

@Composable
internal fun VideoSlide(exoPlayer: ExoPlayer, item: SequentialItem, onVideoEnded: (() -> Unit)?, resumePosition: Long?, onResume: (() -> Unit)?, onPlayerEvent: ((Exception) -> Unit)?) {
    val url = item.url
    // A missing item duration becomes 0.
    val durationSec = item.duration ?: 0L
    android.util.Log.d("PlaylistApp", "Displaying VideoSlide with URL: $url, durationSec: $durationSec, onVideoEnded: ${onVideoEnded != null}")
    val context = LocalContext.current
    
    // Set up player listener and resume logic; the effect restarts only when the URL or player changes
    val playerEffect = remember(url, resumePosition, exoPlayer, durationSec, onVideoEnded, onPlayerEvent, onResume) {
        // The object is rebuilt whenever any key changes, including the callback lambdas, so new
        // lambda instances from the caller also produce a new effect.
        VideoPlayerEffect(url, resumePosition, exoPlayer, onResume, onVideoEnded, durationSec, onPlayerEvent)
    }
    // Keyed on url, player and the remembered effect object, so a rebuilt effect object restarts
    // this effect as well.
    DisposableEffect(url, exoPlayer, playerEffect)

    // Use AndroidView to embed the player view
    val factory = remember(context, item, exoPlayer, url) { PlayerViewFactory(context, item, exoPlayer, url) }
    val update = remember(exoPlayer) { PlayerViewEffect(exoPlayer, 8) }
    // The factory is rebuilt when the context, item, player or url changes; the update object
    // depends on the player alone.
    AndroidView(
        factory = factory,
        modifier = Modifier.fillMaxSize(),
        update = update as (PlayerView) -> Unit
    )
}
