/*
 * Holds one rule's computed next trigger, in epoch milliseconds, for scheduling.
 */
package app.playback

import java.time.ZonedDateTime

data class EventRuntime(
    val ruleId: String,
    val playlistId: String,
    val nextTriggerEpochMs: Long,
    val lastComputed: ZonedDateTime
)
