/*
 * Renders a close icon, an 8 dp gap and an 18 sp "Cancel" label as the content of a button row,
 * shared as one object instance.
 */
package app.menu.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object CancelButtonContent : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(
        rowScope: RowScope,
    ) {
        // The description is null because the "Cancel" text next to it already names the action
        // for screen readers.
        Icon(Icons.Default.Close, null)
        Spacer(modifier = Modifier.width(8.dp))
        Text("Cancel", fontSize = 18.sp)
    }
}
