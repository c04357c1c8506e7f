/*
 * Acts as a key-event callback that calls onDismiss for the Back key.
 */
package app.menu.dialog

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

// Helper class for handling back key press
class BackKeyHandler(private val onDismiss: () -> Unit) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Only KeyDown matches, so one press dismisses once; its KeyUp and all other keys return
        // false and stay unconsumed.
        return if (keyEvent.key == Key.Back && keyEvent.type == KeyEventType.KeyDown) {
            onDismiss()
            true
        } else false
    }
}
