/*
 * Lays out a check icon, an 8 dp spacer and an 18 sp "Load Layout" label as the content of a
 * confirm button row.
 */
package app.menu.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ConfirmButtonContent : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(
        rowScope: RowScope,
    ) {
        // A null description keeps screen readers from repeating what the text label beside the
        // icon already says.
        Icon(Icons.Default.Check, null)
        Spacer(modifier = Modifier.width(8.dp))
        Text("Load Layout", fontSize = 18.sp)
    }
}
