package io.ixretia.player

import android.view.KeyEvent
import host.PlayerHost
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class PlayerStartTest {
    private val transitions = listOf("flip-horizontal", "flip-vertical", "cube-rotate", "glitch")
    /**
     * Four 960 by 540 zones in a 2 by 2 grid: zone i sits at x = i % 2 * 960 and y = i / 2 * 540,
     * so glitch (i = 3) fills the lower right.
     */
    private val host by lazy { PlayerHost(data = mapOf("layouts/TURNS.json" to """{"code": "TURNS", "width": 1920, "height": 1080, "areas": [${
        transitions.mapIndexed { i, transition -> """{"id": "z$i", "name": "$transition", "x": ${i % 2 * 960}, "y": ${i / 2 * 540}, "width": 960, "height": 540,
            "sequential_items": [{"id": "red", "name": "Red", "type": "image", "url": "{{BASE}}/media/red.png", "duration": 30,
            "customProperties": {"transition": "$transition", "transitionDuration": "200"}}]}""" }.joinToString()
    }]}""")) }

    @After
    fun close() = host.close()

    @Test
    fun freshStartPlaysTheBundledLayoutAndAdvancesItsZones() {
        val viewModel = host.start().viewModel
        val layout = viewModel.layout!!
        assertNull(layout.code)
        assertEquals(listOf("Main", "Side"), layout.playlists.map { it.name })
        val main = viewModel.getZonePlayer(0, "Main")!!
        assertEquals("Orange", main.currentItem!!.name)
        assertTrue(host.runUntil(Duration.ofSeconds(8)) { main.currentItem!!.name == "Teal" })
        host.press(KeyEvent.KEYCODE_N)
        assertEquals("Orange", main.currentItem!!.name)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun flipCubeAndGlitchTransitionsEndWithTheItemFacingAndClear() {
        host.saveLayoutCode("TURNS")
        host.start()
        // Two seconds is well past the 200 ms transitions.
        host.run(Duration.ofSeconds(2))
        val file = File("target/turns.png")
        host.screenshot(file)
        val red = ImageIO.read(File("stubs/backend/data/media/red.png")).getRGB(0, 0)
        val screen = ImageIO.read(file)
        // The centre pixel of each zone, e.g. (1440, 270) for flip-vertical, must equal red.png's
        // own colour, so no transition may leave the image turned or tinted.
        transitions.forEachIndexed { i, transition -> assertEquals(transition, red, screen.getRGB(i % 2 * 960 + 480, i / 2 * 540 + 270)) }
    }
}
