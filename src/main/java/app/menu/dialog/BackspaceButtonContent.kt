/*
 * Supplies a backspace icon as the content of a button row; the RowScope argument goes unused.
 */
package app.menu.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Backspace
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object BackspaceButtonContent : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(
        rowScope: RowScope,
    ) {
        // Screen readers announce "Delete", since no visible text sits beside this icon.
        Icon(imageVector = Icons.Default.Backspace, contentDescription = "Delete")
    }
}
