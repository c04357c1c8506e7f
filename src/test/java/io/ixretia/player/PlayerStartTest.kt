package io.ixretia.player

import android.view.KeyEvent
import host.PlayerHost
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class PlayerStartTest {
    private val host by lazy { PlayerHost() }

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
}
