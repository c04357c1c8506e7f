/*
 * Drives the player through PlayerHost and its fake backend: loading a code from the menu keys,
 * keeping it across a restart, showing each load error, and reloading on the R key or a refresh
 * broadcast. host is lazy, so each test builds its own and close runs after every test.
 */
package app.layout

import android.content.Intent
import android.view.KeyEvent
import app.storage.LayoutHistory
import host.PlayerHost
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class LoadLayoutTest {
    private val host by lazy { PlayerHost() }
    private val wait = Duration.ofSeconds(5)

    @After
    fun close() = host.close()

    @Test
    fun codeTypedOnTheMenuKeysLoadsTheLayoutAndTheNextStartLoadsItAgain() {
        val activity = host.start()
        host.press(KeyEvent.KEYCODE_M)
        host.press(KeyEvent.KEYCODE_BACK)
        assertFalse(activity.showMenuDialog.value || activity.isFinishing)
        // Two presses of M leave the dialog closed, so M toggles it.
        host.press(KeyEvent.KEYCODE_M)
        host.press(KeyEvent.KEYCODE_M)
        assertFalse(activity.showMenuDialog.value)
        host.press(KeyEvent.KEYCODE_M)
        // The first Load Layout opens code entry; the same label then submits the five typed
        // characters.
        host.click("Load Layout")
        "HALL2".forEach { host.click(it.toString()) }
        host.click("Load Layout")
        // Loading is asynchronous, so each check polls for up to five seconds.
        assertTrue(host.runUntil(wait) { activity.viewModel.layout?.code == "HALL2" })
        assertTrue(host.runUntil(wait) { !activity.showMenuDialog.value })
        // A successful load is added to the history, and the backend request carries this device's
        // id.
        assertEquals(listOf("HALL2"), LayoutHistory(host.app).getHistory())
        assertTrue(host.backend.layoutRequests().last().contains("deviceId=${host.deviceId}"))

        // The new activity must load the saved code by itself, without the menu.
        val next = host.restart()
        assertTrue(host.runUntil(wait) { next.viewModel.layout?.code == "HALL2" })
        assertFalse(next.showMenuDialog.value)
        // Each layout bound the controller again, and the closed screen's model let its binding go.
        assertEquals(1, shadowOf(host.app).boundServiceConnections.size)
    }

    @Test
    fun failedLoadsShowTheirErrorTextsUntilOk() {
        val viewModel = host.start().viewModel
        fun load(code: String, expected: String) {
            viewModel.loadLayoutByCode(code)
            assertTrue(expected, host.runUntil(wait) { host.texts().any { it.contains(expected) } })
        }
        // Each failure keeps its text on screen until OK clears viewModel.error; the cases run
        // from a bad length through an unknown code, an inactive device and a zero device limit to
        // a stopped backend.
        load("AB", "Layout code must be 5 characters")
        host.click("OK")
        assertEquals(null, viewModel.error)
        load("NOPE1", "Layout code not found")
        host.backend.setInactive("LOBBY", host.deviceId, true)
        load("LOBBY", "DEVICE INACTIVE")
        host.backend.setSetting("HALL2", "deviceLimit", "0")
        load("HALL2", "DEVICE LIMIT REACHED")
        host.backend.stop()
        load("LOBBY", "Network error. Check your connection.")
    }

    @Test
    fun refreshKeyAndBroadcastReloadFromTheBackend() {
        host.saveLayoutCode("LOBBY")
        val viewModel = host.start().viewModel
        assertTrue(host.runUntil(wait) { viewModel.layout?.code == "LOBBY" })
        // Counted before the key press, so the refresh shows up as a request beyond those the
        // start made.
        val requests = host.backend.layoutRequests().size
        host.press(KeyEvent.KEYCODE_R)
        assertTrue(host.runUntil(wait) { host.backend.layoutRequests().size > requests })
        // The broadcast's layoutCode extra switches to another layout instead of reloading LOBBY.
        host.broadcast(Intent("io.ixretia.player.REFRESH_LAYOUT").putExtra("layoutCode", "HALL2"))
        assertTrue(host.runUntil(wait) { viewModel.layout?.code == "HALL2" })
    }
}
