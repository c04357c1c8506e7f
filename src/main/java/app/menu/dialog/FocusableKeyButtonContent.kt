/*
 * Draws a key's label as bold 20sp text whose color follows a shared focus flag, so the label
 * recolors whenever that MutableState changes.
 */
package app.menu.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Helper class to handle content display
class FocusableKeyButtonContent(
    private val key: String,
    private val keyboardFocused: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(scope: RowScope) {
        with(scope) {
            // Reading keyboardFocused.value here makes this text recompose when the flag changes:
            // focused uses onPrimaryContainer, unfocused uses onPrimary.
            Text(
                text = key,
                color = if (keyboardFocused.value) MaterialTheme.colorScheme.onPrimaryContainer
                else MaterialTheme.colorScheme.onPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
