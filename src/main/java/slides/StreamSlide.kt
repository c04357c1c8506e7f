/*
 * Shows a stream item full screen. The item's URL, the shared ExoPlayer and an optional error
 * callback go to StreamSetupEffect, which runs as a disposable effect. The view itself is created
 * and updated through PlayerViewEffect objects remembered per player.
 */
package slides

import android.content.Context
import android.util.Log
import android.view.View
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.exoplayer.ExoPlayer
import app.layout.SequentialItem
import app.layout.StreamSetupEffect
import app.scheduled.overlay.PlayerViewEffect

@Composable
fun StreamSlide(
    exoPlayer: ExoPlayer,
    item: SequentialItem,
    errorCallback: ((Exception) -> Unit)?
) {
    val url = item.url
    Log.d("StreamSlide", "📡 STREAM_DEBUG: StreamSlide COMPOSABLE STARTED for URL: $url")
    val context = LocalContext.current
    Log.d("StreamSlide", "📡 STREAM_DEBUG: Got context, about to create DisposableEffect")

    // Both state holders are keyed on the URL, so a new URL starts again with the counter at 0 and
    // the configured flag false.
    val streamKey = remember(url) { mutableIntStateOf(0) }
    val isPlayerConfigured = remember(url) { mutableStateOf(false) }

    // A new effect object is built whenever any listed input changes, including a new
    // errorCallback instance.
    val setupEffect = remember(url, exoPlayer, streamKey, isPlayerConfigured, errorCallback) {
        StreamSetupEffect(url, exoPlayer, errorCallback, streamKey, isPlayerConfigured)
    }
    // The effect restarts only when url or exoPlayer changes, and the previous one is disposed
    // first. A new errorCallback alone builds a new setupEffect that is not run, because it is not
    // a key.
    DisposableEffect(url, exoPlayer, effect = setupEffect)

    Log.d("StreamSlide", "📺 STREAM_DEBUG: Creating AndroidView/PlayerView for stream")
    // The factory runs once when the view is first created, and the update callback runs on later
    // recompositions. Both are kept stable per player.
    AndroidView(
        factory = remember(exoPlayer) { PlayerViewEffect(exoPlayer, 6) } as (Context) -> View,
        modifier = Modifier.fillMaxSize(),
        update = remember(exoPlayer) { PlayerViewEffect(exoPlayer, 7) } as (View) -> Unit
    )
    Log.d("StreamSlide", "📺 STREAM_DEBUG: AndroidView declaration complete")
}
