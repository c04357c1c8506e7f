package host

import java.io.File
import java.time.Duration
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
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class PlayerRun {
    @Test
    fun run() {
        ShadowLog.stream = File("target/player.log").printStream()
        val host = PlayerHost()
        System.getProperty("player.code")?.takeIf { it.isNotBlank() }?.let { host.saveLayoutCode(it) }
        println("Backend stand-in at ${host.backend.baseUrl()}")
        host.start()
        host.run(Duration.ofSeconds(System.getProperty("player.seconds", "12").toLong()))
        println("Texts on screen: ${host.texts()}")
        host.screenshot(File("target/player.png"))
        println("Screenshot: target/player.png")
        host.close()
    }
}

private fun File.printStream() = java.io.PrintStream(outputStream(), true)
