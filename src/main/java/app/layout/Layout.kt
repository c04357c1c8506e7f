/*
 * Holds a layout's id, optional code, size and positioned playlists.
 */
package app.layout

data class Layout(
    val layoutId: Int,
    @JvmField val code: String?,
    val width: Int,
    val height: Int,
    val playlists: ArrayList<PositionedPlaylist>
)
