/*
 * Builds the main screen from the activity's view model and overlay flags. The playback controller
 * is started once, and the error message is fetched again whenever the error changes. Inside the
 * Scaffold, one full-screen branch is picked by priority: an immediate playback item, then a
 * scheduled item, then the layout or its error and empty states. The menu and number overlays are
 * drawn on top, each only while its activity flag is set. The factory functions at the end wrap
 * view-model and activity actions into the callbacks that these composables receive.
 */
package app.layout

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.core.coroutines.UiSuspendLambda
import app.playback.ImmediatePlaybackState
import app.menu.dialog.MenuOverlay
import app.menu.dialog.MenuState
import app.playback.ScheduledItem
import app.playback.ScheduledItemHolder
import app.scheduled.overlay.ImmediatePlaybackOverlay
import app.scheduled.overlay.ScheduledItemOverlay
import app.storage.LayoutHistory
import app.playlist.DelayedActionLambda
import io.ixretia.player.MainActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Composable wrapper for scaffold content
 */
@Composable
fun ScaffoldContent(activity: MainActivity) {
    // The lambda is remembered per activity and LaunchedEffect(Unit) never restarts, so
    // initPlaybackController runs once while this composable stays in composition; leaving and
    // re-entering composition would run it again.
    val scheduler = rememberScreenEffect(activity)
    LaunchedEffect(Unit) {
        scheduler()
    }

    // LaunchedEffect(error) runs on first composition, even when the error is null, and again on
    // each change. The fetcher is remembered with the same key, so each run uses a fetcher made
    // for the current error.
    val error = activity.viewModel.error
    val fetchErrorMessage = rememberMessageFetcher(error)
    LaunchedEffect(error) {
        fetchErrorMessage()
    }
    
    // The Scaffold passes paddingValues to its content, and every full-screen branch below applies
    // them so content does not overlap the scaffold's insets.
    Scaffold(
        modifier = Modifier.fillMaxSize()
    ) { paddingValues ->
        // Check for immediate playback item
        val immediateItems by ImmediatePlaybackState.activeItems.collectAsState()
        // A missing key gives null here, which lets the when below fall through to the scheduled
        // item or the layout.
        val immediateMediaItem = immediateItems[""]
        
        // Use LaunchedEffect to react to state changes
        @Suppress("UNCHECKED_CAST")
        LaunchedEffect(immediateItems, UiSuspendLambda(activity, rememberUpdatedState(immediateItems), null, 2) as suspend CoroutineScope.() -> Unit)
        
        // Check for scheduled items
        val scheduledItem = ScheduledItemHolder.activeItems.collectAsState().value[""]
        
        // Only the first matching branch is composed, so an immediate item hides any scheduled
        // item, and either one hides the layout.
        when {
            // Priority 1: Immediate playback item takes over the screen
            immediateMediaItem != null -> {
                // These logs sit in the composable body, so they are written again on every
                // recomposition of this branch, not just once per item.
                android.util.Log.d("PlaylistApp", "📱 Showing fullscreen immediate item: ${immediateMediaItem.name}")
                android.util.Log.d("PlaylistApp", "📱 Item type: ${immediateMediaItem.type}")
                android.util.Log.d("PlaylistApp", "📱 Item URL: ${immediateMediaItem.url}")
                android.util.Log.d("PlaylistApp", "📱 Play until ends: ${immediateMediaItem.playUntilEnds}")
                
                // The completion handler is rebuilt on each composition around this item, so
                // finishing reports the item's own playlistId.
                ImmediatePlaybackOverlay(
                    mediaItem = immediateMediaItem,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                    isFullscreen = true,
                    onComplete = createImmediateCompleteHandler(activity, immediateMediaItem)
                )
            }
            
            // Priority 2: Scheduled item takes over the screen (non-immediate)
            scheduledItem != null -> {
                android.util.Log.d("PlaylistApp", "📺 Showing fullscreen scheduled item: ${scheduledItem.name}")
                // Unlike the immediate branch, completion here reports "" to
                // onZonePlaybackFinished rather than the item's playlistId.
                ScheduledItemOverlay(
                    item = scheduledItem,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                    onComplete = { activity.viewModel.onZonePlaybackFinished("") }
                )
            }
            
            // Priority 3: Normal layout screen
            else -> {
            // The layout is copied to a local so the null check and the playlists test in the next
            // branch act on one value. LayoutScreen still reads activity.viewModel.layout again.
            val currentLayout = activity.viewModel.layout
            when {
                // A null layout and a layout with an empty playlist list both fall to the else
                // branch, which shows either the error or an empty LayoutScreen.
                currentLayout != null && currentLayout.playlists.isNotEmpty() -> {
                    LayoutScreen(
                        layout = activity.viewModel.layout,
                        viewModel = activity.viewModel,
                        onZoneClick = createZoneClickHandler(activity),
                        onPlaylistClick = createPlaylistClickHandler(activity),
                        modifier = Modifier.padding(paddingValues)
                    )
                }
                else -> {
                    // This warning is logged on every recomposition of the empty branch, whether
                    // or not an error is shown.
                    android.util.Log.w("PlaylistApp", "1Layout is empty, showing empty message.")
                    // Show empty state
                    if (activity.viewModel.error != null) {
                        // Show error only if we have an error
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(paddingValues)
                                .padding(32.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Column(
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // This text is reached only after the check above finds a non-null
                                // error.
                                Text(
                                    text = activity.viewModel.error!!,
                                    modifier = Modifier.padding(bottom = 24.dp),
                                    color = MaterialTheme.colorScheme.error,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.bodyLarge
                                )
                                // Once the error is null, the next recomposition takes the else
                                // branch below and shows LayoutScreen with a null layout.
                                Button(
                                    onClick = createEmptyStateActionHandler(activity)
                                ) {
                                    Text("OK")
                                }
                            }
                        }
                    } else {
                        // Show empty state
                        LayoutScreen(
                            layout = null,
                            viewModel = activity.viewModel,
                            onZoneClick = createZoneClickHandler(activity),
                            onPlaylistClick = createPlaylistClickHandler(activity),
                            modifier = Modifier.padding(paddingValues)
                        )
                    }
                }
            }
            }
        }
        
        // Menu dialog overlay
        if (activity.showMenuDialog.value) {
            // Both remembered values live only while the menu flag is true. Closing the menu drops
            // them, so reopening creates a new LayoutHistory and resets layoutChangeHandled to
            // false.
            val layoutHistory = remember { LayoutHistory(activity) }
            val layoutChangeHandled = remember { mutableStateOf(false) }

            // React to loading and layout changes while the menu is shown
            @Suppress("UNCHECKED_CAST")
            LaunchedEffect(activity.viewModel.isLoading.value, activity.viewModel.layout, UiSuspendLambda(activity, layoutChangeHandled, null, 3) as suspend CoroutineScope.() -> Unit)

            // Synchronous menu state
            val menuState = MenuState(
                activity.viewModel.selectedPlaylist.value?.id,
                activity.viewModel.selectedPlaylist.value?.name,
                currentLayoutCode = activity.viewModel.layout?.code,
                hasLayoutLoaded = activity.viewModel.layout != null
            )

            // The current code and whether a layout is loaded are passed as plain values, so the
            // overlay follows them through recomposition.
            MenuOverlay(
                menuState,
                LayoutUiCallbacks(layoutHistory, activity),
                createRefreshHandler(activity),
                createMenuCancelHandler(activity),
                Modifier,
                activity.viewModel.layout?.code ?: "",
                activity.viewModel.layout != null
            )
        }
        
        // Number overlay - show while showNumberOverlay is set
        if (activity.showNumberOverlay.value) {
            // When the number changes, LaunchedEffect cancels the coroutine running the previous
            // DelayedActionLambda and launches a new one for the new value.
            val number = activity.overlayNumber.value
            NumberOverlay(
                number = number,
                onDismiss = createNumberOverlayHideHandler(activity)
            )

            // Restarts whenever the shown value changes
            LaunchedEffect(number) {
                DelayedActionLambda(1, activity)()
            }
        }
    }
}

/**
 * The start of the screen's playback controller, run once when the screen is composed.
 */
@Composable
fun rememberScreenEffect(activity: MainActivity): suspend () -> Unit =
    remember(activity) { { activity.viewModel.initPlaybackController() } }

/**
 * A new MessageFetcher is built only when error changes. Otherwise the same bound fetchError
 * reference is returned across recompositions.
 */
@Composable
fun rememberMessageFetcher(error: String?): () -> Unit = remember(error) { MessageFetcher(error)::fetchError }

/**
 * Logs the finished item, then reports its playlistId to onZonePlaybackFinished.
 */
fun createImmediateCompleteHandler(activity: MainActivity, item: ScheduledItem): () -> Unit = {
    Log.d("PlaylistApp", "🏁 Immediate playback completed: ${item.name}")
    activity.viewModel.onZonePlaybackFinished(item.playlistId)
}

/**
 * Each call builds a new PlaylistEntryHandler, so the LayoutScreen callbacks are new objects on
 * every recomposition.
 */
fun createZoneClickHandler(activity: MainActivity): (String, Int) -> Any? = PlaylistEntryHandler(activity)

/**
 * Like the zone handler, a new PlaylistSelectHandler is built on each call.
 */
fun createPlaylistClickHandler(activity: MainActivity): (String) -> Unit = PlaylistSelectHandler(activity)

/**
 * The error screen's OK: clears the error, which leaves the empty screen.
 */
fun createEmptyStateActionHandler(activity: MainActivity): () -> Unit = { activity.viewModel.setError(null) }

/**
 * The refresh, cancel and number-hide factories differ only in the Int passed to
 * ActivityActionCallback, and each call builds a new callback.
 */
fun createRefreshHandler(activity: MainActivity): () -> Unit = ActivityActionCallback(activity, 2)

fun createMenuCancelHandler(activity: MainActivity): () -> Unit = ActivityActionCallback(activity, 3)

fun createNumberOverlayHideHandler(activity: MainActivity): () -> Unit = ActivityActionCallback(activity, 4)
