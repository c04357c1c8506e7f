package app.layout

import io.ixretia.player.MainActivity

class PlaylistEntryHandler(
    private val activity: MainActivity
) : (String, Int) -> Any? {
    override fun invoke(playlistName: String, index: Int): Any? {
        val viewModel = activity.viewModel // Get viewModel instance
        // The arguments reach getZonePlayer in swapped order: index first, then name.
        return viewModel.getZonePlayer(index, playlistName)
    }
}
