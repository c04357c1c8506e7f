package app.layout

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.core.coroutines.UiSuspendLambda
import app.playback.ImmediatePlaybackState
import app.playback.ScheduledItemHolder
import app.scheduled.overlay.ImmediatePlaybackOverlay
import app.scheduled.overlay.ScheduledItemOverlay
import app.playlist.SuspendTaskLambda
import kotlinx.coroutines.CoroutineScope

/**
 * The content of one zone for one item.
 */
typealias ColumnContentFunction = @Composable (SequentialItem) -> Unit

/**
 * The zones of a layout, each placed at its x, y, width and height, scaled from the layout's
 * canvas to the screen; an immediate or scheduled item of a zone plays in it. Without a layout it
 * shows how to open the menu.
 */
@Composable
fun LayoutScreen(
    layout: Layout?,
    viewModel: LayoutViewModel,
    onZoneClick: (String, Int) -> Any?,
    onPlaylistClick: (String) -> Unit,
    modifier: Modifier
) {
    val isEmpty = remember(layout) { mutableStateOf(false) }
    // Marks the screen empty when the layout has no first zone.
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(layout?.playlists?.firstOrNull(), UiSuspendLambda(layout?.playlists?.firstOrNull(), isEmpty, null, 1) as suspend CoroutineScope.() -> Unit)
    if (layout == null || isEmpty.value) {
        Column(
            modifier = modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("No layout loaded", style = MaterialTheme.typography.headlineMedium)
            Text("Press M to open the menu and enter a layout code", textAlign = TextAlign.Center)
        }
        return
    }
    val immediateItems by ImmediatePlaybackState.activeItems.collectAsState()
    val scheduledItems by ScheduledItemHolder.activeItems.collectAsState()
    BoxWithConstraints(modifier = modifier.fillMaxSize().background(Color.Black)) {
        val scaleX = maxWidth / layout.width.toFloat()
        val scaleY = maxHeight / layout.height.toFloat()
        layout.playlists.forEachIndexed { index, zone ->
            val zoneVM = viewModel.getZonePlayer(index, zone.name) ?: return@forEachIndexed
            // An immediate or scheduled item of this zone plays over it until it ends.
            val zoneKey = zone.id ?: zone.name
            val immediate = immediateItems[zoneKey]
            val scheduled = scheduledItems[zoneKey]
            Box(
                modifier = Modifier
                    .offset(scaleX * zone.x.toFloat(), scaleY * zone.y.toFloat())
                    .size(scaleX * zone.width.toFloat(), scaleY * zone.height.toFloat())
            ) {
                when {
                    immediate != null -> ImmediatePlaybackOverlay(immediate, Modifier.fillMaxSize(), false,
                        PlaybackCompletionCallback(zone, immediate, viewModel::onZonePlaybackFinished, 0))
                    scheduled != null && scheduled.isLorraTro -> LorraTroZonePlaceholder(
                        SequentialItem(scheduled.id, scheduled.name, scheduled.type, scheduled.url, scheduled.durationSeconds.toLong(), false))
                    scheduled != null -> ScheduledItemOverlay(scheduled, Modifier.fillMaxSize(),
                        PlaybackCompletionCallback(zone, scheduled, viewModel::onZonePlaybackFinished, 1))
                    else -> PlaylistScreen(zoneVM, zone, { onZoneClick(it.name, index); onPlaylistClick(zoneKey) })
                }
            }
        }
    }
}

/**
 * One zone: its current item inside the item's transition, advanced by the item timer whenever
 * the item changes or is skipped. Clicking the zone calls onClick; a zone without items shows its
 * title and subtitle.
 */
@Composable
fun PlaylistScreen(
    viewModel: PlaylistViewModel,
    playlist: PositionedPlaylist,
    onClick: (PositionedPlaylist) -> Unit = {},
    title: String = playlist.name,
    subtitle: String = "No items"
) {
    val item = viewModel.currentItem
    val skipSignal = viewModel.skipSignal.intValue
    Box(modifier = Modifier.fillMaxSize().clickable { onClick(playlist) }) {
        if (item == null) {
            Column(modifier = Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(title, color = Color.White)
                Text(subtitle, color = Color.Gray)
            }
        } else {
            LaunchedEffect(item, skipSignal) {
                SuspendTaskLambda(4, item, viewModel)(this)
            }
            // The slide content is called as a member, since a class can't stand in for a composable lambda.
            TransitionManager.animatedTransition(item, Modifier.fillMaxSize()) { PlaylistItemContent(viewModel).invoke(it) }
        }
    }
}

/**
 * Stands in the zone while a video-wall item plays on the wall.
 */
@Composable
fun LorraTroZonePlaceholder(item: SequentialItem) {
    Log.d("PlaylistApp", "Video wall item in zone: ${item.name} (${item.lorraTroId})")
    Box(modifier = Modifier.fillMaxSize().background(Color(0xFF102A43)), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text("Video wall", color = Color.White, style = MaterialTheme.typography.headlineSmall)
            Text(item.name, color = Color(0xFFBCCCDC))
        }
    }
}

fun setStateValue(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
