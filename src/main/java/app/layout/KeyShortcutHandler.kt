/*
 * Maps key-down events for M, R and Escape to changes in shared UI state or to a layout reload. It
 * returns true when it consumes the event, so other handlers can skip it. M toggles the menu, R
 * calls refreshLayout on the view model, and Escape clears the menu, the close request and both
 * item states, but only when the menu is open or a close was requested. Key-up events and all
 * other keys return false.
 */
package app.layout

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class KeyShortcutHandler(
    private val playlist: LayoutViewModel,
    private val menuOpen: MutableState<Boolean>,
    private val focusedItem: MutableState<PositionedPlaylist?>,
    private val selectedItem: MutableState<PositionedPlaylist?>,
    private val closeRequested: MutableState<Boolean>) 
    : (KeyEvent) -> Boolean {
    
    override fun invoke(event: KeyEvent): Boolean {
        // Handle keyboard shortcuts
        return when {
            event.key == Key.M && event.type == KeyEventType.KeyDown -> {
                // Toggle quick menu on/off
                menuOpen.value = !menuOpen.value
                // Focus and selection are cleared only when this toggle closes the menu; opening
                // it leaves both as they were.
                if (!menuOpen.value) {
                    // Clear focused state when menu closes
                    focusedItem.value = null
                    selectedItem.value = null
                }
                true
            }
            event.key == Key.R && event.type == KeyEventType.KeyDown -> {
                // Reload the layout
                Log.d("PlaylistApp", "\ud83d\udd04 R key pressed - Refreshing layout completely")
                playlist.refreshLayout()
                true
            }
            event.key == Key.Escape && event.type == KeyEventType.KeyDown -> {
                if (menuOpen.value || closeRequested.value) {
                    // Close menu on escape if open
                    menuOpen.value = false
                    closeRequested.value = false
                    focusedItem.value = null
                    selectedItem.value = null
                    true
                } else {
                    // Not consumed; other handlers may process escape
                    false
                }
            }
            else -> false
        }
    }
}
