/*
 * Builds the menu panel and its code entry from Compose state held in remember, so a recomposition
 * keeps it. The key handlers on the outer column see every key press, and a flag switches the
 * panel between the button row with the history card and the code entry with its on-screen
 * keyboard. The typed code passes through CodeInputTextFilter. The keyboard's Done action and the
 * confirm button share one SubmitCodeAction, which gets the layout history and the activity's view
 * model. HistoryItem and HistoryItemClick make a recent code a clickable card that hands its label
 * to a handler.
 */
package app.menu.dialog

import android.content.Context
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import app.layout.BackspaceAction
import app.layout.CodeEntryAction
import app.layout.DismissAction
import app.layout.KeyShortcutHandler
import app.layout.PositionedPlaylist
import app.layout.SubmitCodeAction
import app.layout.setStateValue
import app.storage.LayoutHistory
import io.ixretia.player.MainActivity

/**
 * Each character becomes one key button, and the strings are laid out top row first.
 */
private val KEY_ROWS = listOf("1234567890", "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM")

/**
 * The menu: the current layout, a button that opens the code entry, the reload button and the
 * recent codes. The code entry takes a 5-character code from the on-screen keys or a keyboard.
 * The column takes the key focus when the menu opens, so its handlers see the keys: Back closes
 * the menu, M and Escape too.
 */
@Composable
internal fun MenuContent(
    verticalScrollState: ScrollState,
    screenWidthPx: Int,
    screenHeightPx: Int,
    context: Context,
    state: MenuState,
    onLoadLayoutByCode: () -> Unit,
    layoutManagementFocusRequester: FocusRequester,
    onManualLayoutLoad: (String) -> Unit,
    isTvDevice: Boolean,
    menuFocusRequester: FocusRequester,
    currentLayoutCode: String,
    isLayoutLoaded: Boolean,
    layoutHistoryEntries: List<String>,
    layoutCode: MutableState<String>,
    keyboardFocused: MutableState<Boolean>
) {
    // The menu must be composed inside MainActivity: any other context makes this cast throw
    // ClassCastException.
    val activity = context as MainActivity
    // The entry starts hidden, so the menu opens on the load button and the history rather than on
    // the keyboard.
    val codeEntryVisible = remember { mutableStateOf(false) }
    val codeError = remember { mutableStateOf(false) }
    val entryError = remember { mutableStateOf<String?>(null) }
    val submitted = remember { mutableStateOf(false) }
    // Both zone states start empty and are read and set only by the shortcut handler below.
    val focusedZone = remember { mutableStateOf<PositionedPlaylist?>(null) }
    val selectedZone = remember { mutableStateOf<PositionedPlaylist?>(null) }
    // Keyed on the caller's list, so a new list of entries replaces whatever this state held
    // before.
    val history = remember(layoutHistoryEntries) { mutableStateOf(layoutHistoryEntries) }
    // A new instance is built on every recomposition. It shares the visibility state with the
    // controls below, so Done on a keyboard and the confirm button both submit through it.
    val submit = SubmitCodeAction(LayoutHistory(context), activity.viewModel, codeEntryVisible, entryError, entryError)
    // The preview handler runs before any focused child sees a key, and the plain key handler runs
    // only for keys no child consumed. Shortcuts therefore win over the key buttons, and Back acts
    // only as a fallback. The focusable modifier lets menuFocusRequester give this column focus.
    Column(
        modifier = Modifier
            .verticalScroll(verticalScrollState)
            .padding(if (isTvDevice) 32.dp else 24.dp)
            .onPreviewKeyEvent(KeyShortcutHandler(activity.viewModel, activity.showMenuDialog, focusedZone, selectedZone, codeEntryVisible))
            .onKeyEvent(BackKeyHandler(DismissAction(activity.showMenuDialog)))
            .focusRequester(menuFocusRequester)
            .focusable(),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Menu", style = MaterialTheme.typography.headlineMedium)
        Text(if (isLayoutLoaded) "Current layout: $currentLayoutCode" else "No layout loaded")
        state.selectedPlaylistName?.let { Text("Zone: $it") }
        // Pressing the load button sets codeEntryVisible to true and swaps this row and the
        // history for the code entry below.
        if (!codeEntryVisible.value) {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Button(
                    onClick = { setStateValue(codeEntryVisible, true) },
                    modifier = Modifier.focusRequester(layoutManagementFocusRequester)
                ) { LoadLayoutButtonContent(this) }
                ControlButton(Icons.Default.Refresh, isLayoutLoaded, onLoadLayoutByCode, Modifier)
            }
            // The heading and the card appear only when at least one recent code exists, and the
            // card has a fixed height of 240 dp.
            if (history.value.isNotEmpty()) {
                Text("Recent layouts", style = MaterialTheme.typography.titleMedium)
                Card(modifier = Modifier.fillMaxWidth().height(240.dp)) { LoadLayoutCardContent(onManualLayoutLoad, history)(this) }
            }
        } else {
            // The text field and the on-screen keys both write layoutCode through
            // CodeInputTextFilter, with kind 0 here and kind 1 on the keys, and both update
            // codeError.
            OutlinedTextField(
                value = layoutCode.value,
                onValueChange = CodeInputTextFilter(layoutCode, codeError, 0),
                label = { Text("Layout code") },
                isError = codeError.value,
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = KeyboardSubmitAction(true, submit, layoutCode, submitted)),
                modifier = Modifier.fillMaxWidth()
            )
            if (codeError.value) {
                Text("Layout code must be 5 characters", color = MaterialTheme.colorScheme.error)
            }
            // A focus change anywhere in the key grid updates keyboardFocused, which each key's
            // content then reads.
            Column(modifier = Modifier.onFocusChanged(FocusStateHandler(keyboardFocused)), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                KEY_ROWS.forEach { row ->
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        row.forEach { key ->
                            Button(onClick = { CodeInputTextFilter(layoutCode, codeError, 1)(layoutCode.value + key) }) {
                                FocusableKeyButtonContent(key.toString(), keyboardFocused)(this)
                            }
                        }
                    }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Backspace edits layoutCode directly and skips the filter, so it leaves codeError
                // as it was.
                Button(onClick = BackspaceAction(layoutCode)) { BackspaceButtonContent(this) }
                // Cancel and confirm use two different CodeEntryAction constructors. Cancel gets
                // the visibility and error states; confirm gets the shared submit action, the code
                // and its error flag.
                OutlinedButton(onClick = CodeEntryAction(codeEntryVisible, entryError, entryError)) { CancelButtonContent(this) }
                Button(onClick = CodeEntryAction(submit, layoutCode, codeError)) { ConfirmButtonContent(this) }
            }
        }
    }
}

/**
 * One recent layout code; clicking it loads that layout.
 */
@Composable
fun HistoryItem(label: String, onClick: () -> Unit) {
    // The whole card is the click target, and its content is the composable built for the label,
    // called in place.
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick), content = { HistoryItemContent(label)() })
}

@Composable
internal fun IconContent(icon: ImageVector) {
    // With a null content description, accessibility services skip the icon, so the control around
    // it has to carry the meaning.
    Icon(imageVector = icon, contentDescription = null)
}

/**
 * The click of a history row: hands its label to the row's handler.
 */
internal class HistoryItemClick(private val onItemClick: (String) -> Unit, private val label: String) : () -> Unit {
    /**
     * The label is captured when the object is built, so each row reports the code it was made
     * with.
     */
    override fun invoke() = onItemClick(label)
}
