package app.playback

import io.ixretia.player.scheduling.PlaybackController

/**
 * Hands the loaded layout's code and the device id to the playback controller, which needs both
 * to trigger a scheduled video wall.
 */
object PlaybackLayoutInfo {
    fun setLayoutInfo(layoutCode: String, deviceId: String?) {
        PlaybackController.layoutCode = layoutCode
        PlaybackController.deviceId = deviceId
    }
}
