/*
 * Debug record of a rule's expected trigger, detection time and reason.
 */
package app.playback

import java.time.ZonedDateTime

data class MissedEventDebugInfo(
    val ruleId: String,
    val expectedTrigger: ZonedDateTime,
    val detectedAt: ZonedDateTime,
    val reason: String
)
