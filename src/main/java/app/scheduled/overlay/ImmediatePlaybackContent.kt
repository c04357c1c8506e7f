/*
 * Renders a centred column of text for one scheduled item: a bold heading, the item's name, its
 * type in grey, and a yellow extra line only when the fullscreen flag is set. The item and flag
 * are fixed when the object is built, and each composable call of invoke rebuilds the column from
 * them.
 */
package app.scheduled.overlay

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.playback.ScheduledItem

/** Card content describing an item that is played immediately. */
class ImmediatePlaybackContent(val item: ScheduledItem, val isFullscreen: Boolean) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "\uD83D\uDCF1 Immediate Playback",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = item.name,
                color = Color.White,
                fontSize = 14.sp
            )
            Spacer(modifier = Modifier.height(4.dp))
            // The type string is shown exactly as stored, with no case change, even though the
            // timer code matches it case-insensitively.
            Text(
                text = "Type: ${item.type}",
                color = Color.Gray,
                fontSize = 12.sp
            )
            // With the flag set, a 4 dp spacer and one more line are added; otherwise the column
            // ends at the type line.
            if (isFullscreen) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = "\uD83D\uDDA5\uFE0F Fullscreen Mode",
                    color = Color.Yellow,
                    fontSize = 12.sp
                )
            }
        }
    }
}
