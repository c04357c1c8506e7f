/*
 * Debug record of one schedule rule's next trigger, playlist, recurrence rule, priority and
 * enabled flag.
 */
package app.playback

import java.time.ZonedDateTime

data class ScheduledEventDebugInfo(
    val ruleId: String,
    val playlistId: String,
    val mediaItemName: String,
    val nextTrigger: ZonedDateTime,
    val scheduledAt: ZonedDateTime,
    val rrule: String?,
    val priority: Int,
    val enabled: Boolean
)
