package app.playback

import java.time.ZonedDateTime

/**
 * One playback event: a fired schedule rule or a pushed immediate item. playlistId is the zone's
 * id; "" plays full screen.
 */
data class ScheduledItem(
    val id: String,
    val playlistId: String,
    val name: String,
    val type: String,
    val url: String,
    val durationSeconds: Int,
    val priority: Int,
    val playUntilEnds: Boolean,
    val preemptible: Boolean = true,
    val mediaItemId: String = id,
    val isLorraTro: Boolean = false,
    val lorraTroId: String? = null,
    val customProperties: Map<String, String>? = null,
    val requestId: String? = null,
    val isFullscreen: Boolean = false,
    val scheduledTime: ZonedDateTime = ZonedDateTime.now()
)
