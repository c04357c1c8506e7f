package state

import app.playback.PausedPlaybackState
import java.util.concurrent.ConcurrentHashMap

/**
 * The zones paused for an event, by zone id, with what they were playing.
 */
class PlaybackStateManager {
    val pausedStates = ConcurrentHashMap<String, PausedPlaybackState>()
}
