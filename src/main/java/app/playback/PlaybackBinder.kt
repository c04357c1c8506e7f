package app.playback

import android.os.Binder
import io.ixretia.player.scheduling.PlaybackController

/**
 * What a client gets when it binds to the playback controller.
 */
class PlaybackBinder(val controller: PlaybackController) : Binder()

/**
 * A zone the controller has played an event in; its tag names the zone in the log.
 */
class ZonePlayer(val zoneId: String, val controller: PlaybackController) {
    val tag = "ZonePlayer[$zoneId]"
}
