package io.ixretia.player

import android.media.AudioManager
import app.playback.ImmediatePlaybackState
import app.playback.ScheduledItem
import app.playback.ScheduledItemHolder
import host.PlayerHost
import io.ixretia.player.scheduling.PlaybackController
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class PushCommandTest {
    /**
     * Lazy, so a test that never starts the host still gets one for the close in the After method.
     * Zone "main" holds three 30 s items and "side" two 1 s items, so "side" cycles quickly while
     * "main" stays on "A" for the length of a test.
     */
    private val host by lazy { PlayerHost(data = mapOf("layouts/PTEST.json" to """{"layout_id": 1, "code": "PTEST", "width": 1920, "height": 1080,
        "areas": [${zone("main", 0, 30, "A", "B", "C")}, ${zone("side", 1280, 1, "D", "E")}]}""")) }

    /**
     * Builds one playlist area JSON in which each name becomes an item's id and name, all showing
     * the same image; {{BASE}} is left in for the host to replace with the backend URL.
     */
    private fun zone(id: String, x: Int, duration: Int, vararg names: String) = """{"type": "playlist", "id": "$id", "name": "$id",
        "x": $x, "y": 0, "width": 640, "height": 1080, "sequential_items": [${names.joinToString { n ->
            """{"id": "$n", "name": "$n", "type": "image", "url": "{{BASE}}/media/red.png", "duration": $duration}""" }}]}"""

    /**
     * Push data is a map of strings, so the payload object is serialised to a JSON string under
     * "payload", next to "type".
     */
    private fun push(type: String, payload: Map<String, Any>) = host.push(mapOf("type" to type, "payload" to JSONObject(payload).toString()))

    /**
     * The default duration of 1 s is why the completed event for "r1" reports durationPlayedMs
     * 1000.
     */
    private fun play(id: String, zones: List<String>, name: String, priority: String = "normal", duration: Int = 1) = push("immediate_play", mapOf(
        "requestId" to id, "playlistIds" to JSONArray(zones), "priority" to priority,
        "item" to mapOf("name" to name, "type" to "image", "url" to "${host.backend.baseUrl()}/media/cyan.png", "duration" to duration)))

    /**
     * The optional extra pair becomes one more payload key, such as "mediaUrl" or "layoutCode";
     * with no zones given, playlistIds is an empty array.
     */
    private fun control(id: String, action: String, vararg zones: String, extra: Pair<String, String>? = null) =
        push("player_control", mapOf("requestId" to id, "action" to action, "playlistIds" to JSONArray(zones.toList())) + listOfNotNull(extra))

    private fun events(id: String) = host.backend.events().map(::JSONObject).filter { it.getString("requestId") == id }

    /**
     * Sorted, so "r1" compares as completed, received, received, started whatever order the events
     * came in.
     */
    private fun statuses(id: String) = events(id).map { it.getString("status") }.sorted()

    /**
     * Saves the code before start so the player loads PTEST, then waits until both the layout and
     * a playback controller exist, so each test begins from a loaded layout.
     */
    private fun start(): app.layout.LayoutViewModel {
        host.saveLayoutCode("PTEST")
        val viewModel = host.start().viewModel
        assertTrue(host.runUntil(Duration.ofSeconds(10)) { viewModel.layout?.code == "PTEST" && viewModel.playbackController != null })
        return viewModel
    }

    @After
    fun close() = host.close()

    @Test
    fun immediatePlayShowsTheItemInItsZoneThenTheZoneResumesAndTheBackendHasTheAcks() {
        val main = start().getZonePlayer(0, "main")!!
        play("r1", listOf("main"), "Pushed")
        // The same request again and a lower one while it plays: both are dropped by the priority rule.
        play("r1", listOf("main"), "Pushed")
        play("r-low", listOf("main"), "Low", "low")
        assertTrue(host.runUntil(Duration.ofSeconds(5)) { "Pushed" in host.texts() })
        assertTrue(main.isBusy.value)
        assertTrue(host.runUntil(Duration.ofSeconds(10)) { "completed" in statuses("r1") })
        // Each push of "r1" is acknowledged as received, but it starts and completes only once,
        // and "r-low" never gets past received.
        assertEquals(listOf("completed", "received", "received", "started"), statuses("r1"))
        assertEquals(listOf("received"), statuses("r-low"))
        val completed = events("r1").first { it.getString("status") == "completed" }
        assertEquals("host-device-1", completed.getString("deviceId"))
        assertEquals("""{"mediaItemName":"Pushed","playlistId":"main","event":"playback_completed","durationPlayedMs":1000}""",
            completed.getJSONObject("metadata").toString())
        // Once the pushed item is done the zone is no longer busy and its playlist goes on at its
        // first item.
        assertTrue(host.runUntil(Duration.ofSeconds(2)) { !main.isBusy.value && "Pushed" !in host.texts() })
        assertEquals("A", main.currentItem!!.name)
    }

    @Test
    fun aZoneTakesTheHighestEventAndOnlyAStrictlyHigherPreemptibleOneReplacesIt() {
        // Taken from the host without start(); only handleTriggeredEvents and the shared state
        // holders are used here.
        val controller = host.service(PlaybackController::class.java)!!
        fun event(id: String, priority: Int, preemptible: Boolean = true, requestId: String? = null) =
            ScheduledItem(id, "main", id, "image", "", 30, priority, false, preemptible, requestId = requestId)
        // A pushed item gives way to a higher scheduled event, which plays and is reported as itself.
        controller.handleTriggeredEvents(listOf(event("pushed", 5, requestId = "r9")))
        // Of the two events at priority 20, the first in the list wins, and the pushed item at 5
        // is dropped from ImmediatePlaybackState.
        controller.handleTriggeredEvents(listOf(event("normal", 10), event("high", 20), event("high-too", 20)))
        assertEquals("high", controller.activeEvents["main"]!!.id)
        assertEquals(null, ImmediatePlaybackState.activeItems.value["main"])
        controller.handleTriggeredEvents(listOf(event("equal", 20)))
        assertEquals("high", controller.activeEvents["main"]!!.id)
        // "locked" at 30 replaces the preemptible "high", but once it is active "top" at 40 cannot
        // replace it, because "locked" is not preemptible.
        controller.handleTriggeredEvents(listOf(event("locked", 30, preemptible = false)))
        controller.handleTriggeredEvents(listOf(event("top", 40)))
        assertEquals("locked", controller.activeEvents["main"]!!.id)
        assertEquals("locked", ScheduledItemHolder.activeItems.value["main"]!!.id)
        host.run(Duration.ofSeconds(1))
        // The displaced pushed item was reported as started and nothing more; it never arrived as
        // a push, so it has no received status either.
        assertEquals(listOf("started"), statuses("r9"))
    }

    @Test
    fun commandsAreRoutedByTypeAndAction() {
        val viewModel = start()
        // Lasts 30 s, so the item is still active when the checks below read the zones.
        play("r2", listOf("main", "side"), "Both", duration = 30)
        control("m0", "send_media", "side", extra = "mediaUrl" to "")
        control("v1", "volume_up")
        control("m1", "send_media", "side", extra = "mediaUrl" to "${host.backend.baseUrl()}/media/wall.mp4")
        // This payload has no item, so processing fails, and the test expects one event carrying
        // an error.
        push("immediate_play", mapOf("requestId" to "bad", "playlistIds" to JSONArray()))
        // Waits for exact event counts per request, so the assertions below read a settled log.
        assertTrue(host.runUntil(Duration.ofSeconds(5)) { listOf("m1", "r2", "v1", "bad").map { statuses(it).size } == listOf(2, 3, 2, 1) })
        // A send without media is refused, and only that is reported.
        assertEquals(listOf("failed"), statuses("m0"))
        // Active ids are the request id plus "_0"; the media send replaced r2's item in "side",
        // while "main" still shows r2.
        assertEquals(listOf("r2_0", "m1_0"), listOf("main", "side").map { ImmediatePlaybackState.activeItems.value[it]!!.id })
        // A media URL's ending gives its type; video plays until it ends, at the highest priority.
        val media = ImmediatePlaybackState.activeItems.value["side"]!!
        assertEquals(listOf("video", true, 20), listOf(media.type, media.playUntilEnds, media.priority))
        // The test expects the media stream volume to be 8 after a single "volume_up".
        assertEquals(8, host.app.getSystemService(AudioManager::class.java)!!.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(listOf("player_control", "volume_control"), events("v1").map { it.getJSONObject("metadata").getString("commandType") }.sorted())
        assertTrue(events("bad").single().getString("error").startsWith("Failed to parse/process message"))
        // With no zones the item is fullscreen and is held under the empty key.
        play("r3", listOf(), "Full")
        assertTrue(host.runUntil(Duration.ofSeconds(3)) { ImmediatePlaybackState.activeItems.value[""]?.isFullscreen == true })
        control("x1", "restart", extra = "layoutCode" to "LOBBY")
        assertTrue(host.runUntil(Duration.ofSeconds(10)) { viewModel.layout?.code == "LOBBY" })
    }

    @Test
    fun playerControlMovesPausesAndResumesZones() {
        val viewModel = start()
        val main = viewModel.getZonePlayer(0, "main")!!
        val side = viewModel.getZonePlayer(1, "side")!!
        // "next" and "previous" step "main" through its playlist even though each item lasts 30 s.
        control("n1", "next", "main")
        assertTrue(host.runUntil(Duration.ofSeconds(2)) { main.currentItem!!.name == "B" })
        control("p1", "previous", "main")
        assertTrue(host.runUntil(Duration.ofSeconds(2)) { main.currentItem!!.name == "A" })
        control("s1", "pause", "side")
        assertTrue(host.runUntil(Duration.ofSeconds(2)) { side.isBusy.value })
        val paused = side.currentItem!!.name
        // The side zone's items last 1 s: paused, it keeps its item.
        host.run(Duration.ofSeconds(3))
        assertEquals(paused, side.currentItem!!.name)
        control("g1", "play", "side")
        assertTrue(host.runUntil(Duration.ofSeconds(2)) { !side.isBusy.value })
        assertTrue(host.runUntil(Duration.ofSeconds(4)) { side.currentItem!!.name != paused })
        // Only "s1" is checked: it records "executed" twice.
        assertEquals(listOf("executed", "executed"), statuses("s1"))
    }
}
