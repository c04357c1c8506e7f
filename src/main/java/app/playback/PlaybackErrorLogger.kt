/*
 * Sends an exception's message to the controller's device event service as an error; branch 0
 * labels it a controller error, and any other value labels it a volume control failure.
 */
package app.playback

import io.ixretia.player.scheduling.PlaybackController

class PlaybackErrorLogger(private val playbackController: PlaybackController, private val playerId: String, private val error: Exception, private val branch: Int) {
    suspend fun execute() {
        with(playbackController) {
            if (branch == 0) {
                deviceEventService.reportError(playerId, "PlaybackController error: ${error.message}", null, null)
            } else {
                deviceEventService.reportError(playerId, "Volume control failed: ${error.message}", null, null)
            }
        }
    }
}
