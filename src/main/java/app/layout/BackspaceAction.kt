/*
 * Removes the last character of the shared text state when invoked and leaves an empty string
 * unchanged.
 */
package app.layout

import androidx.compose.runtime.MutableState

class BackspaceAction(
    private val textState: MutableState<String>) 
    : () -> Unit {
    override fun invoke() {
        // Deletes the last character, if any.
        if (textState.value.length > 0) {
            textState.value = textState.value.take(
                (textState.value.length - 1).coerceAtLeast(0))
        }
    }
}
