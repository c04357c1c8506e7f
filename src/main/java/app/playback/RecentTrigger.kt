package app.playback

import java.time.ZonedDateTime

/**
 * One fired rule, as the alarm receiver records it for the debug summary.
 */
data class RecentTrigger(
    val ruleId: String,
    val playlistId: String,
    val mediaItemName: String,
    val triggeredAt: ZonedDateTime,
    val durationSeconds: Int,
    val priority: Int
)
