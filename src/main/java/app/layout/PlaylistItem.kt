package app.layout

/**
 * Simple PlaylistItem data class
 */
data class PlaylistItem(
    val type: MediaType,
    val id: String?,
    val url: String,
    val durationSeconds: Long,
    val geofence: Any? = null,
    val clockStyle: String? = null,
    val backgroundColor: String? = null,
    val backgroundImage: String? = null,
    val textColor: String? = null,
    val fontSize: String? = null,
    val customProperties: Map<String, String>?,
    val transitionIn: Any? = null,
    val transitionOut: Any? = null
)
