/*
 * Reports one scheduled item's playback through the controller's device event service. Branch 0
 * sends a completed event with the current instant as end time, and any other value sends a
 * started event with it as start time. Both payloads carry the item name and the playlist id.
 */
package app.playback

import io.ixretia.player.scheduling.PlaybackController
import java.time.Instant

class PlaybackEventLogger(private val playbackController: PlaybackController, private val playerId: String, private val mediaItem: ScheduledItem, private val playlistId: String, private val branch: Int) {
    suspend fun execute() {
        with(playbackController) {
            val mediaName = mediaItem.name
            if (branch == 0) {
                // Taken from the item's scheduled length, not measured playback: 30 seconds gives
                // 30000.
                val playDuration = mediaItem.durationSeconds * 1000L
                deviceEventService.reportEvent(playerId, "completed", endTime = Instant.now().toString(), payload = mutableMapOf<String, Any?>(
                    "mediaItemName" to mediaName,
                    "playlistId" to playlistId,
                    "event" to "playback_completed"
                ).apply { put("durationPlayedMs", playDuration) })
            } else {
                deviceEventService.reportEvent(playerId, "started", startTime = Instant.now().toString(), payload = mapOf(
                    "mediaItemName" to mediaName,
                    "playlistId" to playlistId,
                    "event" to "playback_started"
                ))
            }
        }
    }
}
