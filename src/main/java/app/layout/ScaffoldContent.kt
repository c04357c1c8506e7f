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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.immediate.ImmediatePlaybackState
import app.menu.dialog.MenuOverlay
import app.menu.dialog.MenuState
import app.playback.ScheduledItemHolder
import app.scheduled.overlay.ImmediatePlaybackOverlay
import app.scheduled.overlay.ScheduledItemOverlay
import app.storage.LayoutHistory
import io.ixretia.player.MainActivity

/**
 * Composable wrapper for scaffold content
 */
@Composable
fun ScaffoldContent(activity: MainActivity) {
    // The scheduler is created once and then started below.
    val scheduler = rememberScreenEffect(activity)
    // Keyed on Unit, so the scheduler starts once when this enters composition and is not
    // restarted on recomposition.
    LaunchedEffect(Unit) {
        scheduler()
    }

    val error = activity.viewModel.error
    val fetchErrorMessage = rememberMessageFetcher(error)
    // Keyed on error, so a new fetch starts each time error changes, including a change to null,
    // and the previous run is cancelled.
    LaunchedEffect(error) {
        fetchErrorMessage()
    }
    
    Scaffold(
        modifier = Modifier.fillMaxSize()
    ) { paddingValues ->
        // Check for immediate playback item
        val immediateItems by ImmediatePlaybackState.mediaItemFlow.collectAsState()
        // Only the entry under the empty key is read from this map, so entries under other keys
        // never change this screen.
        val immediateMediaItem = immediateItems[""]
        
        // Use LaunchedEffect to react to state changes
        LaunchedEffect(immediateItems) {
        }
        
        // Check for scheduled items
        val scheduledItem = ScheduledItemHolder.itemFlow.collectAsState().value[""]
        
        // Branch order sets priority: an immediate item hides any scheduled item, and either one
        // hides the layout.
        when {
            // Priority 1: Immediate playback item takes over the screen
            immediateMediaItem != null -> {
                android.util.Log.d("PlaylistApp", "📱 Showing fullscreen immediate item: ${immediateMediaItem!!.mediaTitle}")
                android.util.Log.d("PlaylistApp", "📱 Item type: ${immediateMediaItem!!.mediaType}")
                android.util.Log.d("PlaylistApp", "📱 Item URL: ${immediateMediaItem!!.mediaUrl}")
                android.util.Log.d("PlaylistApp", "📱 Play until ends: ${immediateMediaItem!!.playUntilEnds}")
                
                // The completion handler is built from the item shown in this composition.
                ImmediatePlaybackOverlay(
                    mediaItem = immediateMediaItem!!,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                    playUntilEnds = true,
                    onComplete = createImmediateCompleteHandler(activity, immediateMediaItem)
                )
            }
            
            // Priority 2: Scheduled item takes over the screen (non-immediate)
            scheduledItem != null -> {
                android.util.Log.d("PlaylistApp", "📺 Showing fullscreen scheduled item: ${scheduledItem!!.mediaTitle}")
                ScheduledItemOverlay(
                    mediaItem = scheduledItem!!,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                )
            }
            
            // Priority 3: Normal layout screen
            else -> {
            val currentLayout = activity.viewModel.layout
            when {
                // A layout with no playlists is handled the same as no layout.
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
                                // This is reached only when error was non-null in the check above.
                                Text(
                                    text = activity.viewModel.error!!,
                                    modifier = Modifier.padding(bottom = 24.dp),
                                    color = MaterialTheme.colorScheme.error,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.bodyLarge
                                )
                                // This button is the only way out of the error state shown here.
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
        if (activity.showMenuDialog) {
            // Because this is inside the if, the remembered LayoutHistory is dropped when the menu
            // closes and a new one is created on the next open.
            val db = remember { LayoutHistory(activity) }
            // For the same reason, this flag starts as false each time the menu opens.
            val layoutChangeHandled = remember { mutableStateOf(false) }

            // React to loading and layout changes while the menu is shown
            LaunchedEffect(activity.viewModel.isLoading, activity.viewModel.layout) {
            }

            // Synchronous menu state
            val menuState = MenuState(
                null,
                null,
                currentCode = activity.viewModel.layout?.code,
                hasActiveLayout = activity.viewModel.layout != null
            )

            // Error and loading are passed as plain values, so the overlay follows them through
            // recomposition.
            MenuOverlay(
                menuState,
                LayoutUiCallbacksImpl(activity, db),
                createMenuCancelHandler(activity),
                createCloseAppHandler(activity),
                null,
                activity.viewModel.error,
                activity.viewModel.isLoading
            )
        }
        
        // Secondary flag overlay - show when secondary flag is enabled
        if (activity.secondaryFlag) {
            val layout = activity.layout
            // Emitted last in the scaffold content, so it draws above the other content.
            NumberOverlay(
                layout = layout,
                onHide = createNumberOverlayHideHandler(activity)
            )

            // Restarts whenever the shown value changes
            LaunchedEffect(layout) {
            }
        }
    }
}
