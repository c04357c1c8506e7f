/*
 * Records a submitted layout code in the history and asks the view model to load it. It then sets
 * visible to false and nulls the url and text states.
 */
package app.layout

import androidx.compose.runtime.MutableState
import app.storage.LayoutHistory

class SubmitCodeAction(
    private val codeHandler: LayoutHistory,
    private val playlistHost: LayoutViewModel,
    private val visible: MutableState<Boolean>,
    private val url: MutableState<String?>,
    private val text: MutableState<String?>)
    : (String) -> Unit {
    override fun invoke(code: String) {
        codeHandler.add(code)
        playlistHost.loadLayoutByCode(code)

        visible.value = false
        url.value = null
        text.value = null
    }
}
