/*
 * Builds one history list entry: a padded, full-width row with the label on the left and a clock
 * icon on the right, coloured and styled from MaterialTheme so it follows the current theme.
 */
package app.menu.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class HistoryItemContent(
    val label: String,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // SpaceBetween pushes the label and the icon to opposite ends of the row, and
        // CenterVertically lines them up even though the text line and the 20 dp icon differ in
        // height.
        Row(
            modifier = Modifier
                .padding(12.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                label,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyLarge
            )
            // This icon carries the "Load" description because it is the only element that hints
            // at the row's action.
            Icon(
                Icons.Default.AccessTime,
                "Load",
                Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}
