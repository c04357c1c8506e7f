package app.scheduled.overlay

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.playback.ScheduledItem

/**
 * Overlay for an item pushed for immediate playback: the item is shown, timed and dismissed as
 * [ScheduledItemOverlay] does it, with the [ImmediatePlaybackContent] card at the top right.
 */
@Composable
fun ImmediatePlaybackOverlay(
    mediaItem: ScheduledItem,
    modifier: Modifier,
    isFullscreen: Boolean,
    onComplete: () -> Unit
) {
    Box(modifier = modifier.fillMaxSize()) {
        ScheduledItemOverlay(item = mediaItem, modifier = Modifier.fillMaxSize(), onComplete = onComplete)
        Card(
            modifier = Modifier.align(Alignment.TopEnd).padding(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.Black.copy(alpha = 0.7f))
        ) {
            ImmediatePlaybackContent(mediaItem, isFullscreen)(this)
        }
    }
}
