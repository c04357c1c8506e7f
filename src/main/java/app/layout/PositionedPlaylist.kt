/*
 * Pairs a named playlist's items with an x, y, width, height rectangle.
 */
package app.layout

data class PositionedPlaylist(
    @JvmField val id: String?,
    @JvmField val name: String,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
    val items: List<SequentialItem>
)
