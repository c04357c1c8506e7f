package app.layout

/**
 * A playlist placed in a rectangle given by its x, y origin and width and height.
 */
data class PositionedPlaylist(
    val id: String?,
    val name: String,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
    val items: List<SequentialItem>
)
