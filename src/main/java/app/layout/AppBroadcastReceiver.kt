package app.layout

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import io.ixretia.player.MainActivity

class AppBroadcastReceiver(
    private val activity: MainActivity,
    private val kind: Int
) : BroadcastReceiver() {

    // kind picks the broadcast this receiver reacts to: 0 device limit, 1 layout refresh, otherwise show number
    override fun onReceive(context: Context?, intent: Intent?) {
        // The action is checked again inside each branch, so an instance ignores any broadcast
        // that does not match its kind.
        when (kind) {
            0 -> {
                // Handle DEVICE_LIMIT_ERROR from HeartbeatService
                if (intent?.action == "io.ixretia.player.DEVICE_LIMIT_ERROR") {
                    // A missing message falls back to the default text, so the error is always
                    // shown with some wording.
                    val errorMessage = intent.getStringExtra("errorMessage") ?: "Device limit reached"
                    Log.d("PlaylistApp", "🚫 Received DEVICE_LIMIT_ERROR broadcast from HeartbeatService")

                    val viewModel = activity.viewModel // Get viewModel instance
                    viewModel.showDeviceLimitError(errorMessage)
                }
            }
            1 -> {
                // Handle REFRESH_LAYOUT
                if (intent?.action == "io.ixretia.player.REFRESH_LAYOUT") {
                    val newLayoutCode = intent.getStringExtra("layoutCode")
                    // A missing or empty code reloads the current layout instead of switching
                    // layouts.
                    if (newLayoutCode != null && newLayoutCode.isNotEmpty()) {
                        Log.d("PlaylistApp", "🔄 Received REFRESH_LAYOUT broadcast with new layout code: $newLayoutCode")
                        val viewModel = activity.viewModel // Get viewModel instance
                        viewModel.loadLayoutByCode(newLayoutCode)
                    } else {
                        Log.d("PlaylistApp", "🔄 Received REFRESH_LAYOUT broadcast, refreshing current layout")
                        val viewModel = activity.viewModel // Get viewModel instance
                        viewModel.refreshLayout()
                    }
                }
            }
            else -> {
                // Handle SHOW_NUMBER
                if (intent?.action == "io.ixretia.player.SHOW_NUMBER") {
                    val number = intent.getStringExtra("number") ?: "?"
                    // The extra is in seconds and defaults to 5, so 5 gives 5000 ms and 12 gives
                    // 12000 ms.
                    val duration = intent.getLongExtra("duration", 5) * 1000L // Convert to ms

                    Log.d("PlaylistApp", "🔢 Received SHOW_NUMBER broadcast: $number for ${duration}ms")

                    // The number is shown through the activity's state holders; overlayDurationMs
                    // carries how long it stays, in ms.
                    activity.overlayNumber.value = number
                    activity.overlayDurationMs.value = duration
                    activity.showNumberOverlay.value = true

                }
            }
        }
    }
}
