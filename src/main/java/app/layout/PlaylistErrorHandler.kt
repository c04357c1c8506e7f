/*
 * Logs an error under a label chosen by mode: 0 is video, 1 is audio, and any other value is a
 * stream failure. After logging, it always calls advance on the playlist, whatever the mode.
 */
package app.layout

import android.util.Log

class PlaylistErrorHandler(
    private val playlist: PlaylistViewModel,
    private val mode: Int)
    : (Exception) -> Unit {

    override fun invoke(error: Exception) {
        when (mode) {
            0 -> Log.e("PlaylistApp", "Video error in playlist '${playlist.playlistName}': ${error.message}")
            1 -> Log.e("PlaylistApp", "Audio error in playlist '${playlist.playlistName}': ${error.message}")
            else -> {
                Log.e("PlaylistApp",
                    "\u274c STREAM_DEBUG: Stream failed in playlist '${playlist.playlistName}': ${error.message}")
                Log.d("PlaylistApp", "\u23ed\ufe0f STREAM_DEBUG: Advancing to next item due to stream failure")
            }
        }
        playlist.advance()
    }
}
