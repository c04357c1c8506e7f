/*
 * Sets the shared boolean state to false each time it is invoked.
 */
package app.layout

import androidx.compose.runtime.MutableState

class DismissAction(
    private val state: MutableState<Boolean>)
    : () -> Unit {
    override fun invoke() {
        state.value = false
    }
}
