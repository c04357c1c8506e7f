package app.layout

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

/**
 * ServiceConnection implementation for PlaybackService.
 * Handles when the PlaybackService binds/unbinds from the ViewModel.
 */
class PlaybackServiceConnection(
    private val viewModel: LayoutViewModel
) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // A binder of any other type yields null here, which is logged as a failure below.
        val binder = service as? app.playback.PlaybackBinder
        // Assigned even when null, so a failed bind clears any earlier controller.
        viewModel.playbackController = binder?.controller

        viewModel.playbackController?.let { controller ->
            android.util.Log.d("LayoutVM", "✅ PlaybackController connected successfully")

            // Set controller on GlobalScheduler immediately after connection
            viewModel.scheduler.playbackController = controller
            android.util.Log.d("GlobalScheduler", "PlaybackController connected to GlobalScheduler")
            android.util.Log.d("LayoutVM", "PlaybackController callbacks setup completed")

            // Only zones present in the layout at connect time are registered here.
            val currentLayout = viewModel.layout
            // Register each zone player as the sequential playback interface of its playlist
            currentLayout?.playlists?.forEachIndexed { index, playlist ->
                val playlistId = playlist.id ?: playlist.name
                // Looked up by the same key createZonePlayers stored the zone under, and
                // registered by the zone's id, as createZonePlayers does.
                val zoneKey = "${playlist.id ?: playlist.name}_zone_$index"

                val zonePlayer = viewModel.getZonePlayer(index, playlist.name)
                if (zonePlayer != null) {
                    // Register the zone player as the playback interface for this playlist
                    controller.sequentialInterfaces[playlistId] = zonePlayer
                    android.util.Log.d("PlaybackController", "Registered sequential playback interface for playlist: $playlistId")
                    android.util.Log.d("LayoutVM", "Registered playlist interface: zone '$zoneKey' -> playlist '$playlistId'")
                }
            }

            android.util.Log.d("LayoutVM", "🔗 PlaybackController linked to GlobalScheduler")

        } ?: run {
            android.util.Log.e("LayoutVM", "❌ Failed to get PlaybackController from binder")
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        android.util.Log.w("LayoutVM", "⚠️ PlaybackController service disconnected")
        viewModel.playbackController = null
    }
}
