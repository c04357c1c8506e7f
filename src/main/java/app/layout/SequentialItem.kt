/*
 * Describes one playlist entry with an id, type string, URL, optional duration and playUntilEnds
 * flag. PlaylistViewModel compares the type to names such as video and audio, and copies
 * playUntilEnds into its snapshots.
 */
package app.layout

data class SequentialItem(
    val id: String,
    val name: String,
    val type: String,
    val url: String,
    val duration: Long?,
    val orderIndex: Int,
    val playUntilEnds: Boolean,
    val customProperties: Map<String, String>?,
    val lorraTroMode: Boolean,
    val lorraTroId: String?
) {
    /**
     * Shorthand for a plain item: orderIndex 0, no custom properties, lorraTroMode off and no
     * lorraTroId.
     */
    constructor(
        id: String,
        name: String,
        type: String,
        url: String,
        duration: Long?,
        playUntilEnds: Boolean
    ) : this(
        id,
        name,
        type,
        url,
        duration,
        0,
        playUntilEnds,
        null,
        false,
        null
    )
}
