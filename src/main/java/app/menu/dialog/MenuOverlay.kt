/*
 * Builds the full-screen menu overlay: a dimmed backdrop that dismisses on tap, holding a card
 * that hosts MenuContent. MenuOverlay creates and remembers the state the content needs (typed
 * layout code, focus flag, two focus requesters, scroll state, layout history) and passes it down
 * with the caller's callbacks and the screen size in pixels. On first composition it moves focus
 * into the content so key input reaches it at once. ControlButton and isAndroidTV are small
 * helpers for button styling and device detection.
 */
package app.menu.dialog

import android.content.pm.PackageManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.storage.LayoutHistory

/**
 * Fixed 56dp outlined button; when enabled its background is a faint primaryContainer tint, when
 * disabled it is transparent, leaving only the outline.
 */
@Composable
internal fun ControlButton(
    icon: ImageVector,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.height(56.dp),
        enabled = enabled,
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = if (enabled) {
                MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.3f)
            } else {
                Color.Transparent
            }
        )) { IconContent(icon) }
}

@Composable
internal fun MenuOverlay(
    state: MenuState,
    onLoadLayoutByCode: (String) -> Unit,
    onRefreshLayout: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    currentLayoutCode: String,
    isLayoutLoaded: Boolean
) {
    // Text typed for a layout code, starting empty; remembered here so it survives recompositions
    // of MenuContent but resets when the overlay leaves composition.
    val layoutCode = remember { mutableStateOf("") }
    val keyboardFocused = remember { mutableStateOf(false) }
    // Passed to MenuContent as menuFocusRequester: the content's root takes the key focus, so its
    // key handlers see the keys.
    val focusRequester = remember { FocusRequester() }
    val layoutManagementFocusRequester = remember { FocusRequester() }
    val verticalScrollState = rememberScrollState()
    val isTvDevice = isAndroidTV()
    val context = LocalContext.current
    // Only the LayoutHistory object is remembered; getHistory below runs again on every
    // recomposition, so its entries are read afresh each time the overlay recomposes.
    val layoutHistory = remember { LayoutHistory(context) }
    val layoutHistoryEntries = layoutHistory.getHistory()

    // Keyed on Unit, so focus is requested once each time the overlay enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    val configuration = LocalConfiguration.current
    // Converts dp to pixels with the current density and truncates; for example 960dp wide at
    // density 2.0 gives 1920px.
    val screenWidthPx = with(LocalDensity.current) { configuration.screenWidthDp.dp.toPx().toInt() }
    val screenHeightPx = with(LocalDensity.current) { configuration.screenHeightDp.dp.toPx().toInt() }

    val overlayInteractionSource = remember { MutableInteractionSource() }
    // Tapping the dim backdrop dismisses the overlay.
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.7f))
            .clickable(
                interactionSource = overlayInteractionSource,
                indication = null,
                onClick = { onDismiss() }
            ),
        contentAlignment = Alignment.Center
    ) {

        val cardInteractionSource = remember { MutableInteractionSource() }
        // The card's own clickable consumes taps inside it, so they never reach the backdrop's
        // clickable and dismiss the menu; indication = null keeps both taps free of a ripple.
        Card(
            modifier = Modifier
                .fillMaxWidth(0.85f)
                .fillMaxHeight(0.9f)
                .clickable(
                    interactionSource = cardInteractionSource,
                    indication = null,
                    onClick = { /* Intercept clicks to card - do nothing */ }
                ),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.98f)),
            elevation = CardDefaults.cardElevation(defaultElevation = 12.dp)) {
            // currentLayoutCode and isLayoutLoaded are passed straight from this function's
            // parameters, not read from state.
            MenuContent(
                verticalScrollState = verticalScrollState,
                screenWidthPx = screenWidthPx,
                screenHeightPx = screenHeightPx,
                context = context,
                state = state,
                onLoadLayoutByCode = onRefreshLayout,
                layoutManagementFocusRequester = layoutManagementFocusRequester,
                onManualLayoutLoad = onLoadLayoutByCode,
                isTvDevice = isTvDevice,
                menuFocusRequester = focusRequester,
                currentLayoutCode = currentLayoutCode,
                isLayoutLoaded = isLayoutLoaded,
                layoutHistoryEntries = layoutHistoryEntries,
                layoutCode = layoutCode,
                keyboardFocused = keyboardFocused)
        }
    }
}

/**
 * Reports whether the system declares the leanback (TV) feature; it is composable only because it
 * reads LocalContext.
 */
@Composable
fun isAndroidTV(): Boolean {
    val context = LocalContext.current
    return context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
}
