package host

import android.content.Intent
import android.media.AudioManager
import android.view.KeyEvent
import java.io.File
import java.time.Duration
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/**
 * The start command (see the README): runs the player in its host for -Dplayer.seconds (default
 * 12) of app time, optionally with -Dplayer.code saved as an earlier run leaves it, then prints the
 * texts on screen and writes target/player.png. The app's log goes to target/player.log.
 *
 * -Dplayer.script names a file of what a user, the system or the backend does during the run, one
 * step a line, `<second> <action> <argument>`:
 *   key M                      a key pressed on the keyboard or remote (KEYCODE_ name)
 *   click Load Layout          a click on the element showing that text
 *   push {"type": ...}         a push message's data (a JSON object of strings) handed to the service;
 *                              {{BASE}} in it stands for the backend stand-in's URL, as in its layouts
 *   broadcast ACTION k=v ...   a broadcast to the app, with string extras; k:long=v gives a long
 *                              extra, as `am broadcast --el` does
 *   inactive CODE              the backend sets this device inactive for the layout code
 *   limit CODE N               the backend sets the code's device limit
 *   advance SECONDS            jumps the main looper's clock (timers far ahead, e.g. the 120 s heartbeat)
 *   volume                     prints the device's media stream volume
 *   texts / screenshot NAME    prints the texts on screen / writes target/NAME.png
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class PlayerRun {
    @Test
    fun run() {
        ShadowLog.stream = java.io.PrintStream(File("target/player.log").outputStream(), true)
        val host = PlayerHost()
        System.getProperty("player.code")?.takeIf { it.isNotBlank() }?.let { host.saveLayoutCode(it) }
        println("Backend stand-in at ${host.backend.baseUrl()}")
        host.start()
        var now = 0.0
        val script = System.getProperty("player.script")?.takeIf { it.isNotBlank() }?.let { File(it).readLines() }.orEmpty()
        for (line in script.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            val (at, action, argument) = (line.split(" ", limit = 3) + "").let { Triple(it[0].toDouble(), it[1], it[2]) }
            if (at > now) host.run(Duration.ofMillis(((at - now) * 1000).toLong()))
            now = maxOf(now, at)
            println("[$at s] $action $argument")
            when (action) {
                "key" -> host.press(KeyEvent.keyCodeFromString("KEYCODE_$argument"))
                "click" -> host.click(argument)
                "push" -> JSONObject(argument.replace("{{BASE}}", host.backend.baseUrl())).let { json -> host.push(json.keys().asSequence().associateWith { json.getString(it) }) }
                "broadcast" -> argument.split(" ").let { parts ->
                    val intent = Intent(parts[0])
                    parts.drop(1).map { it.split("=", limit = 2) }.forEach { (k, v) -> if (k.endsWith(":long")) intent.putExtra(k.removeSuffix(":long"), v.toLong()) else intent.putExtra(k, v) }
                    host.broadcast(intent)
                }
                "inactive" -> host.backend.setInactive(argument, host.deviceId, true)
                "limit" -> argument.split(" ").let { (code, limit) -> host.backend.setSetting(code, "deviceLimit", limit) }
                "advance" -> host.advance(Duration.ofMillis((argument.toDouble() * 1000).toLong()))
                "volume" -> host.app.getSystemService(AudioManager::class.java)?.let {
                    println("Stream volume: ${it.getStreamVolume(AudioManager.STREAM_MUSIC)}${if (it.isStreamMute(AudioManager.STREAM_MUSIC)) " (muted)" else ""}")
                }
                "texts" -> println("Texts on screen: ${host.texts()}")
                "screenshot" -> host.screenshot(File("target/$argument.png"))
            }
        }
        val seconds = System.getProperty("player.seconds", "12").toDouble()
        if (seconds > now) host.run(Duration.ofMillis(((seconds - now) * 1000).toLong()))
        println("Texts on screen: ${host.texts()}")
        host.screenshot(File("target/player.png"))
        println("Screenshot: target/player.png")
        println("Backend served ${host.backend.layoutRequests().size} layout requests: ${host.backend.layoutRequests()}")
        println("Backend recorded ${host.backend.events().size} device events: ${host.backend.events()}")
        println("Backend recorded ${host.backend.triggers().size} video-wall triggers: ${host.backend.triggers()}")
        host.close()
    }
}
