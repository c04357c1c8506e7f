/*
 * Handles the keyboard action of a text field by either submitting the current text right away or
 * only flagging that a submit was asked for.
 */
package app.menu.dialog

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState

class KeyboardSubmitAction(
    val submitOnDone: Boolean,
    val onSubmit: (String) -> Unit,
    val textState: MutableState<String>,
    val submittedState: MutableState<Boolean>,
) : (KeyboardActionScope) -> Unit {

    override fun invoke(
        it: KeyboardActionScope,
    ) {
        if (submitOnDone) {
            onSubmit(textState.value)
        } else {
            // The text is not passed on in this branch, and nothing in this class resets the flag
            // afterwards.
            submittedState.value = true
        }
    }
}
