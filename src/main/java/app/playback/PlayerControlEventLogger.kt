/*
 * Reports a successful control action as a bare device event: branch 0 sends
 * player_control_executed, and any other value sends volume_control_success.
 */
package app.playback

import io.ixretia.player.scheduling.PlaybackController

class PlayerControlEventLogger(private val playbackController: PlaybackController, private val playerId: String, private val branch: Int) {
    suspend fun execute() {
        with(playbackController) {
            if (branch == 0) {
                deviceEventService.reportEvent(playerId, "player_control_executed")
            } else {
                deviceEventService.reportEvent(playerId, "volume_control_success")
            }
        }
    }
}
