package app.playback

/**
 * Sequential playback state of a playlist.
 */
data class SequentialPlaybackState(
    val playlistName: String,
    val currentItemIndex: Int,
    val currentPosition: Long,
    val remainingDuration: Long,
    val itemType: String,
    val isPlaying: Boolean,
    val playUntilEnds: Boolean
)
