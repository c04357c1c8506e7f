/*
 * Forwards a chosen playlist id unchanged to the activity view model's selectPlaylist.
 */
package app.layout

import io.ixretia.player.MainActivity

class PlaylistSelectHandler(
    private val activity: MainActivity
) : (String) -> Unit {
    override fun invoke(playlistId: String): Unit {
        val viewModel = activity.viewModel // Get viewModel instance
        viewModel.selectPlaylist(playlistId)
    }
}
