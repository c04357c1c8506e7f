/*
 * Records a submitted layout code in the history and asks the view model to load it. It then
 * clears the busy and failed flags and nulls the url and text states.
 */
package app.layout

import androidx.compose.runtime.MutableState
import app.storage.LayoutHistory

class ResetOnCodeSubmit(
    private val codeHandler: LayoutHistory,
    private val playlistHost: LayoutViewModel,
    private val busy: MutableState<Boolean>,
    private val failed: MutableState<Boolean>,
    private val url: MutableState<String?>,
    private val text: MutableState<String?>) 
    : (String) -> Unit {
    override fun invoke(code: String) {
        codeHandler.add(code)
        playlistHost.loadLayoutByCode(code)

        busy.value = false
        failed.value = false
        url.value = null
        text.value = null
    }
}
