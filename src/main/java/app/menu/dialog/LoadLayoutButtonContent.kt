/*
 * Provides a 20 dp play icon, an 8 dp gap and a default-size "Load Layout" label as the content of
 * a button row.
 */
package app.menu.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object LoadLayoutButtonContent : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(
        rowScope: RowScope,
    ) {
        // A null description keeps the icon silent for screen readers, since the text next to it
        // names the action.
        Icon(Icons.Default.PlayArrow, null, modifier = Modifier.size(20.dp))
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = "Load Layout")
    }
}
