/*
 * Serves as a text-change handler for a short code field: input of five characters or fewer is
 * stored uppercased in codeState and clears errorState, while longer input is dropped.
 */
package app.menu.dialog

import androidx.compose.runtime.MutableState

class CodeInputTextFilter(
    val codeState: MutableState<String>,
    val errorState: MutableState<Boolean>,
    val mode: Int,
) : (String) -> Unit {

    override fun invoke(
        it: String,
    ) {
        when (mode) {
            0 -> {
                // Only allow up to 5 characters, stored uppercase
                if (it.length <= 5) {
                    // For example, typing "ab12c" stores "AB12C"; a sixth keystroke fails the
                    // length check, so the field keeps "AB12C" and the error flag is left
                    // unchanged.
                    codeState.value = it.uppercase()
                    errorState.value = false
                }
            }

            else -> {
                // Only allow up to 5 characters, stored uppercase
                if (it.length <= 5) {
                    codeState.value = it.uppercase()
                    errorState.value = false
                }
            }
        }
    }
}
