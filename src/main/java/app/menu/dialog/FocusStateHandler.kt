package app.menu.dialog

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

// Helper class to handle focus state changes
class FocusStateHandler(private val keyboardFocused: MutableState<Boolean>) : (FocusState) -> Unit {
    /**
     * Mirrors focus into the shared state that sets key label color.
     */
    override fun invoke(focusState: FocusState) {
        keyboardFocused.value = focusState.isFocused
    }
}
