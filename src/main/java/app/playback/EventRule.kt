package app.playback

import java.time.ZonedDateTime

/**
 * One scheduled playback rule. A null or blank rrule means a single occurrence at dtstart, and a
 * disabled rule never gets a runtime.
 */
data class EventRule(
    val id: String,
    val playlistId: String,
    val mediaItemId: String,
    val dtstart: ZonedDateTime,
    val tzid: String,                 // IANA time zone id (e.g., "Asia/Jerusalem")
    val rrule: String?,               // RFC5545 RRULE string, nullable
    val exdate: String?,              // EXDATE values
    val durationSec: Int,
    val priority: Int,
    val preemptible: Boolean,
    val enabled: Boolean,
    val playUntilEnds: Boolean,       // If true, play until media ends regardless of duration
    // Media metadata
    val mediaItemName: String,        // Human-readable media name
    val mediaItemUrl: String,         // Media URL
    val mediaItemType: String,        // Media type (image/video/etc)
    val lorraTroMode: Boolean,       // Video wall mode enabled
    val lorraTroId: String?,         // Video wall identifier
    val customProperties: Map<String, String>? = null  // Custom media properties
)
