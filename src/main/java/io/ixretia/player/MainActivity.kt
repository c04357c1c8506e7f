/*
 * Sets up the player's single screen and tears it down again. onCreate loads a layout, either by
 * the code stored in shared preferences or from the bundled layout.json, then registers a refresh
 * callback on PlaybackController and three broadcast receivers, and installs the Compose content.
 * onDestroy undoes each of those registrations and releases the shared video cache, so anything
 * added to onCreate needs a matching cleanup there. Fullscreen is applied again each time the
 * window gains focus. The M, N and R keys open the menu, advance the first playlist and refresh
 * the layout.
 */
package io.ixretia.player

import android.content.Context
import android.graphics.Color
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import app.layout.ActivityActionCallback
import app.layout.ActivityLookup
import app.layout.AppBroadcastReceiver
import app.layout.LayoutViewModel
import app.layout.ActivityContentLambda
import app.layout.VideoCacheHolder
import app.util.AppHelpers
import io.ixretia.player.scheduling.PlaybackController

class MainActivity : ComponentActivity() {
    /**
     * Delegated property: every read goes through ViewModelLazy's getValue, built from
     * LayoutViewModel's class and producer modes 1, 0 and 2.
     */
    @Suppress("UNCHECKED_CAST")
    val viewModel: LayoutViewModel by ViewModelLazy(
        LayoutViewModel::class,
        ActivityLookup(this, 1) as () -> ViewModelStore,
        ActivityLookup(this, 0) as () -> ViewModelProvider.Factory,
        ActivityLookup(this, 2) as () -> CreationExtras
    )
    /**
     * Compose snapshot state. setMenuDialogVisible writes it so that each change is logged with
     * its old and new value.
     */
    val showMenuDialog = mutableStateOf(false)
    /**
     * The integer chooses how AppBroadcastReceiver behaves. This instance is registered for
     * REFRESH_LAYOUT in onCreate and unregistered in onDestroy.
     */
    val layoutRefreshReceiver = AppBroadcastReceiver(this, 1)
    /**
     * Paired with the SHOW_NUMBER filter in onCreate.
     */
    val showNumberReceiver = AppBroadcastReceiver(this, 2)
    /**
     * Paired with the DEVICE_LIMIT_ERROR filter in onCreate.
     */
    val deviceLimitReceiver = AppBroadcastReceiver(this, 0)
    /**
     * JvmField exposes this as a plain public field with no getter, unlike the other state fields.
     */
    @JvmField val showNumberOverlay = mutableStateOf(false)
    /**
     * Starts empty. Nothing in this class writes it or overlayDurationMs, which defaults to 5000
     * ms.
     */
    val overlayNumber = mutableStateOf("")
    val overlayDurationMs = mutableStateOf(5000L)

    /**
     * Hides the status and navigation bars and keeps the display awake. The swipe behaviour only
     * shows the bars for a while, and focus changes can bring them back, so onWindowFocusChanged
     * calls this again instead of it running once.
     */
    fun enterFullscreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Lets the content draw behind the system bar areas instead of being inset by them.
            window.setDecorFitsSystemWindows(false)
            // insetsController can be null. In that case the bars are not hidden, but the
            // keep-screen-on flag below is still added.
            window.insetsController?.apply {
                hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            // Before API 30 the same effect comes from the deprecated flags. IMMERSIVE_STICKY
            // hides the bars again after a swipe, and the LAYOUT flags keep the content laid out
            // as if the bars were absent, so hiding them does not resize it.
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
        // This runs on every call. Adding a flag the window already has changes nothing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Sole writer of showMenuDialog in this class; the M key uses it.
     */
    fun setMenuDialogVisible(visible: Boolean) {
        Log.d("PlaylistApp", "📋 showMenuDialog: ${showMenuDialog.value} -> $visible")
        showMenuDialog.value = visible
    }

    /**
     * The order here matters. The layout load is started before the refresh hooks are registered,
     * and the Compose content is installed last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Apply system bar styling through the SDK-specific implementation
        // The navigation bar keeps the default style, with its light and dark scrims.
        enableEdgeToEdge(statusBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT))
        
        Log.d("PlaylistApp", "MainActivity onCreate")
        
        // Test if logging is working
        Log.e("PlaylistApp", "🚨 TEST LOG - MainActivity created successfully!")
        Log.w("PlaylistApp", "⚠️ TEST WARNING - This should be visible in logs")
        
        // Collect screen dimensions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Window bounds in physical pixels. Dividing by density gives dp: for example 1920 px
            // at density 2.0 logs 960 dp.
            val windowMetrics = windowManager.currentWindowMetrics
            val bounds = windowMetrics.bounds

            val widthPx = bounds.width()
            val heightPx = bounds.height()

            Log.d("ScreenDimensions", "Current Window Metrics (API 30+):")
            Log.d("ScreenDimensions", "Width: $widthPx px")
            Log.d("ScreenDimensions", "Height: $heightPx px")

            val density = resources.displayMetrics.density
            Log.d("ScreenDimensions", "Width: ${widthPx / density} dp")
            Log.d("ScreenDimensions", "Height: ${heightPx / density} dp")
        } else {
            // Below API 30 getRealMetrics reports the full display size. These values are only
            // logged.
            @Suppress("DEPRECATION")
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getRealMetrics(displayMetrics)

            val widthPx = displayMetrics.widthPixels
            val heightPx = displayMetrics.heightPixels

            Log.d("ScreenDimensions", "Display Metrics (Below API 30):")
            Log.d("ScreenDimensions", "Width: $widthPx px")
            Log.d("ScreenDimensions", "Height: $heightPx px")

            val density = displayMetrics.density
            Log.d("ScreenDimensions", "Width: ${widthPx / density} dp")
            Log.d("ScreenDimensions", "Height: ${heightPx / density} dp")
        }

        // A third set of figures, taken from resources. They can differ from the window or display
        // values above. Like those, they are logged and not used by any later code.
        val displayMetrics = resources.displayMetrics
        val screenWidthPx = displayMetrics.widthPixels
        val screenHeightPx = displayMetrics.heightPixels
        val densityScale = displayMetrics.density

        Log.d("ScreenDimensions", "Resources Display Metrics (General Screen):")
        Log.d("ScreenDimensions", "Screen Width: $screenWidthPx px")
        Log.d("ScreenDimensions", "Screen Height: $screenHeightPx px")
        Log.d("ScreenDimensions", "Screen Density: $densityScale")

        Log.d("ScreenDimensions", "Screen Width: ${screenWidthPx / densityScale} dp")
        Log.d("ScreenDimensions", "Screen Height: ${screenHeightPx / densityScale} dp")
        
        // Load last played layout or fallback to assets
        val lastPlayedCode = getSharedPreferences("io.ixretia.player.PREFERENCES", Context.MODE_PRIVATE)
            .getString("layout_code", null)
        
        // A missing key (null) and an empty stored code both fall through to the assets path.
        if (!lastPlayedCode.isNullOrEmpty()) {
            Log.d("PlaylistApp", "🔄 Auto-loading last layout on startup: $lastPlayedCode")
            viewModel.loadLayoutByCode(lastPlayedCode)
        } else {
            Log.d("PlaylistApp", "📂 No previous layout found, loading default from assets")
            // The assets path runs here inline on the main thread rather than through a single
            // view-model call.
            val layoutViewModel = viewModel
            Log.d("LayoutVM", "Loading layout from assets")
            val context = layoutViewModel.getContext()
            // Any Throwable is caught, whether the asset is missing, the read fails or parsing
            // fails. It is logged, and the layout becomes null. use closes the reader in every
            // case.
            val layout = try {
                val json = context.assets.open("layout.json").bufferedReader().use { it.readText() }
                layoutViewModel.parseLayout(json)
            } catch (e: Throwable) {
                Log.e("LayoutVM", "Error loading layout", e)
                null
            }
            // Assigned even when null, so a failed load still writes the state.
            layoutViewModel.layoutState.value = layout
            // onLayoutLoaded runs only when layout is non-null after the assignment.
            if (layoutViewModel.layout == null) {
                Log.w("LayoutVM", "Layout is null or failed to load")
            } else {
                val loadedLayout = layoutViewModel.layout
                // The safe calls mean the log can print "null" for the count.
                Log.d("LayoutVM", "Loaded layout with ${loadedLayout?.playlists?.size} playlists")
                layoutViewModel.onLayoutLoaded()
            }
        }
        
        // Register layout refresh callback
        PlaybackController.layoutRefreshCallback = ActivityActionCallback(this, 0)
        Log.d("PlaylistApp", "✅ Registered layout refresh callback")
        
        // Register BroadcastReceiver for layout refresh
        val layoutRefreshFilter = IntentFilter("io.ixretia.player.REFRESH_LAYOUT")
        // On API 33 and later, registration goes through AppHelpers.registerActivityReceiver, and
        // older versions use the plain registerReceiver. The same split is repeated for each
        // receiver below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppHelpers.registerActivityReceiver(this, layoutRefreshReceiver, layoutRefreshFilter)
        } else {
            registerReceiver(layoutRefreshReceiver, layoutRefreshFilter)
        }
        Log.d("PlaylistApp", "✅ Registered BroadcastReceiver for layout refresh")
        
        // Register BroadcastReceiver for show number
        val showNumberFilter = IntentFilter("io.ixretia.player.SHOW_NUMBER")
        // Same version split as above, for the show-number receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppHelpers.registerActivityReceiver(this, showNumberReceiver, showNumberFilter)
        } else {
            registerReceiver(showNumberReceiver, showNumberFilter)
        }
        Log.d("PlaylistApp", "✅ Registered BroadcastReceiver for show number")
        
        // Register BroadcastReceiver for device limit error
        val deviceLimitFilter = IntentFilter("io.ixretia.player.DEVICE_LIMIT_ERROR")
        // Same version split as above, for the device-limit receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppHelpers.registerActivityReceiver(this, deviceLimitReceiver, deviceLimitFilter)
        } else {
            registerReceiver(deviceLimitReceiver, deviceLimitFilter)
        }
        Log.d("PlaylistApp", "✅ Registered BroadcastReceiver for device limit error")

        // Wraps ActivityContentLambda in mode 0 as the root composable. The key and the tracking
        // flag are passed as they stand, and both branches below install this same lambda.
        @Suppress("UNCHECKED_CAST")
        val content = composableLambdaInstance(2106149424, true, ActivityContentLambda(this, 0))
                as (@Composable () -> Unit)

        // Reuse an existing ComposeView in the content frame, otherwise install a new one
        val existingComposeView = window.decorView.findViewById<ViewGroup>(android.R.id.content)
            ?.getChildAt(0) as? ComposeView
        // When the content frame's first child is already a ComposeView, its content is replaced
        // in place, so a second view is not stacked on top.
        if (existingComposeView != null) {
            // A null parent context means the composition does not take a parent composition
            // context from here.
            existingComposeView.setParentCompositionContext(null)
            existingComposeView.setContent(content)
        } else {
            val composeView = ComposeView(this)
            composeView.setParentCompositionContext(null)
            composeView.setContent(content)
            // Attach view-tree owners to the decor view where missing
            val contentDecorView = window.decorView
            // ComposeView looks up lifecycle, ViewModelStore and SavedStateRegistry owners in the
            // view tree. Each one is set only where none is found, so existing owners are kept.
            if (contentDecorView.findViewTreeLifecycleOwner() == null) {
                contentDecorView.setViewTreeLifecycleOwner(this)
            }
            if (contentDecorView.findViewTreeViewModelStoreOwner() == null) {
                contentDecorView.setTag(R.id.view_tree_view_model_store_owner, this)
            }
            if (contentDecorView.findViewTreeSavedStateRegistryOwner() == null) {
                contentDecorView.setTag(R.id.view_tree_saved_state_registry_owner, this)
            }
            // The new view is added with WRAP_CONTENT in both directions, not MATCH_PARENT.
            setContentView(composeView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * Only a gain of focus reapplies fullscreen. Losing focus does nothing here.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            enterFullscreen()
        }
    }

    /**
     * The cleanup steps are independent, and each runs even if an earlier one fails.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d("PlaylistApp", "MainActivity onDestroy. Cleaning up video cache.")
        
        // Clear layout refresh callback
        PlaybackController.layoutRefreshCallback = null
        Log.d("PlaylistApp", "✅ Cleared layout refresh callback")
        
        // Unregister BroadcastReceiver for layout refresh
        try {
            unregisterReceiver(layoutRefreshReceiver)
            Log.d("PlaylistApp", "✅ Unregistered BroadcastReceiver for layout refresh")
        } catch (e: IllegalArgumentException) {
            Log.w("PlaylistApp", "⚠️ BroadcastReceiver for layout refresh was not registered")
        }
        
        // Unregister BroadcastReceiver for show number
        try {
            unregisterReceiver(showNumberReceiver)
            Log.d("PlaylistApp", "✅ Unregistered BroadcastReceiver for show number")
        } catch (e: IllegalArgumentException) {
            Log.w("PlaylistApp", "⚠️ BroadcastReceiver for show number was not registered")
        }
        
        // Unregister BroadcastReceiver for device limit error
        try {
            unregisterReceiver(deviceLimitReceiver)
            Log.d("PlaylistApp", "✅ Unregistered BroadcastReceiver for device limit error")
        } catch (e: IllegalArgumentException) {
            Log.w("PlaylistApp", "⚠️ BroadcastReceiver for device limit error was not registered")
        }
        
        // Clean up cache resources
        try {
            // Errors from release are only logged. The holder fields are cleared regardless, so a
            // later creation finds no stale cache or factory.
            VideoCacheHolder.cache?.release()
        } catch (e: Exception) {
            Log.w("VideoCache", "Error releasing cache", e)
        }
        VideoCacheHolder.cache = null
        VideoCacheHolder.cacheDataSourceFactory = null
    }
    
    /**
     * Acts only on a non-null ACTION_DOWN event. The M, N and R branches return true and consume
     * the key. Any other key, and any other action, is logged and passed to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        Log.d("PlaylistApp", "🔑 MainActivity.onKeyDown triggered. keyCode: $keyCode, event: $event")
        Log.d("PlaylistApp", "🔑 Event action: ${event?.action}, KeyEvent.ACTION_DOWN: ${KeyEvent.ACTION_DOWN}")
        
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_M -> {
                    Log.d("PlaylistApp", "✅ Key 'M' pressed. Opening menu dialog.")
                    Log.e("PlaylistApp", "🚨 KEY M PRESSED - MENU SHOULD OPEN!")
                    
                    // Show a toast to confirm the key press is working
                    android.widget.Toast.makeText(this, "M Key Pressed - Menu Opening!", android.widget.Toast.LENGTH_SHORT).show()
                    
                    // The toast is shown before the state changes, so it appears even if the
                    // dialog does not.
                    setMenuDialogVisible(true)
                    Log.d("PlaylistApp", "✅ Menu dialog should now be visible")
                    return true
                }
                KeyEvent.KEYCODE_N -> {
                    Log.d("PlaylistApp", "✅ Key 'N' pressed. Manually advancing first playlist.")
                    // If there is no layout, no playlists, or no zone player for the first
                    // playlist's name, nothing happens. The key is still consumed.
                    val layout = viewModel.layout
                    if (layout != null) {
                        // Get the first playlist to advance
                        val firstPlaylist = layout.playlists.firstOrNull()
                        if (firstPlaylist != null) {
                            // Find the zone player for the first playlist
                            val zonePlayer = viewModel.getZonePlayer(0, firstPlaylist.name)
                            if (zonePlayer != null) {
                                zonePlayer.advance()
                            }
                        }
                    }
                    return true
                }
                KeyEvent.KEYCODE_R -> {
                    Log.d("PlaylistApp", "✅ Key 'R' pressed. Refreshing layout from backend.")
                    // Consumed whatever refreshLayout does.
                    viewModel.refreshLayout()
                    return true
                }
                else -> Log.d("PlaylistApp", "🔑 Other key pressed: $keyCode (${event.keyCode})")
            }
        } else {
            Log.d("PlaylistApp", "🔑 Key event action is not ACTION_DOWN: ${event?.action}")
        }
        Log.d("PlaylistApp", "🔑 Calling super.onKeyDown")
        // Reached for unhandled keys and non-down events, so their default handling still runs.
        return super.onKeyDown(keyCode, event)
    }
}
