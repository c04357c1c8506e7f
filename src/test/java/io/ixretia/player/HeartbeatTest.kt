package io.ixretia.player

import android.content.Intent
import host.PlayerHost
import io.ixretia.player.services.HeartbeatService
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class HeartbeatTest {
    private val host by lazy { PlayerHost() }

    @After
    fun close() = host.close()

    /** The heartbeat's own requests: the layout load adds the screen size, the heartbeat doesn't. */
    private fun heartbeats(code: String) = host.backend.layoutRequests().filter { it.startsWith("/api/public/layout/$code?") && "screenWidth" !in it }

    @Test
    fun heartbeatEvery120sUntilTheDeviceIsSetInactiveThenTheErrorScreen() {
        host.saveLayoutCode("LOBBY")
        val viewModel = host.start().viewModel
        assertTrue(host.runUntil(Duration.ofSeconds(10)) { heartbeats("LOBBY").size == 1 })
        assertEquals("/api/public/layout/LOBBY?deviceId=host-device-1&deviceName=robolectric", heartbeats("LOBBY")[0])
        // Moving the looper's clock 120 s on ends the service's wait at once, so the second
        // request follows.
        host.advance(Duration.ofSeconds(120))
        assertTrue(host.runUntil(Duration.ofSeconds(3)) { heartbeats("LOBBY").size == 2 })
        host.backend.setInactive("LOBBY", host.deviceId, true)
        // The third request gets the inactive answer, and the screen then shows the error with OK
        // as the only other text.
        host.advance(Duration.ofSeconds(120))
        assertTrue(host.runUntil(Duration.ofSeconds(3)) { "OK" in host.texts() })
        assertTrue(viewModel.error!!.startsWith("⚠️ DEVICE INACTIVE"))
        assertEquals(listOf(viewModel.error, "OK"), host.texts())
        val service = host.service(HeartbeatService::class.java)!!
        assertTrue(shadowOf(service).isStoppedBySelf)
        // The service stopped itself, so it sends nothing more and the count stays at the 3
        // requests already made.
        host.advance(Duration.ofSeconds(120))
        assertEquals(3, heartbeats("LOBBY").size)
    }

    @Test
    fun onlyADeviceLimitOrInactive403StopsTheHeartbeat() {
        // A limit of 0 puts any device on LOBBY over the limit.
        host.backend.setSetting("LOBBY", "deviceLimit", "0")
        fun heartbeat(code: String) = Robolectric.buildService(HeartbeatService::class.java,
            Intent().putExtra("layoutCode", code).putExtra("deviceId", host.deviceId)).create().startCommand(0, 1).get()
        // An unknown code is a 404: logged, and the loop goes on.
        val unknown = heartbeat("NONE1")
        assertTrue(host.runUntil(Duration.ofSeconds(3)) { host.backend.layoutRequests().isNotEmpty() })
        // Another half second lets the 404 answer be handled before loopRunning is read.
        host.run(Duration.ofMillis(500))
        assertTrue(unknown.loopRunning)
        val limited = heartbeat("LOBBY")
        assertTrue(host.runUntil(Duration.ofSeconds(3)) { !limited.loopRunning })
        assertTrue(shadowOf(limited).isStoppedBySelf)
        val broadcast = shadowOf(host.app).broadcastIntents.single { it.action == "io.ixretia.player.DEVICE_LIMIT_ERROR" }
        // The limit answer is broadcast as the device-limit error, whose message gives the device
        // name, plan and limit.
        assertTrue(broadcast.getStringExtra("errorMessage")!!.startsWith("🚫 DEVICE LIMIT REACHED\n\nDevice: robolectric\nPlan: PRO\nLimit: 0 device\n"))
        assertFalse(shadowOf(unknown).isStoppedBySelf)
    }

    @Test
    fun theNumberShowsForItsDurationOrUntilTapped() {
        host.start()
        host.push(mapOf("type" to "show_number", "number" to "42", "duration" to "1"))
        assertTrue(host.runUntil(Duration.ofSeconds(2)) { "42" in host.texts() })
        // With a duration of 1 s, the number must be gone within the next 4 s.
        assertTrue(host.runUntil(Duration.ofSeconds(4)) { "42" !in host.texts() })
        host.push(mapOf("type" to "show_number", "number" to "7", "duration" to "60"))
        assertTrue(host.runUntil(Duration.ofSeconds(2)) { "7" in host.texts() })
        // A tap hides the number long before its 60 s are up.
        host.click("7")
        assertFalse("7" in host.texts())
    }
}
