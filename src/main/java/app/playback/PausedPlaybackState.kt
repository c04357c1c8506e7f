/*
 * Immutable snapshot of a paused playlist item: where it stopped, what remains, and when it
 * paused.
 */
package app.playback

import java.time.ZonedDateTime

data class PausedPlaybackState(
    val playlistId: String,
    val itemIndex: Int,
    val pausedPosition: Long,
    val remainingDuration: Long,
    val itemType: String,
    val pausedAt: ZonedDateTime
)
