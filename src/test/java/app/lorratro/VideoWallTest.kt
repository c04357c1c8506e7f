/*
 * Runs a two-zone layout with native graphics to follow the video wall path: a zone item and a
 * scheduled event marked lorraTroMode each send one trigger, the held zone shows a placeholder and
 * is given back, and pushed immediate_play commands are acted on at most once per requestId and
 * not when older than one already taken.
 */
package app.lorratro

import app.playback.ImmediatePlaybackState
import host.PlayerHost
import java.time.Duration
import java.time.Instant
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
class VideoWallTest {
    /**
     * Served from the fake backend with {{BASE}} as its url; since host is lazy, the scheduled
     * clip starts 15 s after first use and holds only the side zone.
     */
    private val host by lazy { PlayerHost(data = mapOf("layouts/WTEST.json" to """{"layout_id": 2, "code": "WTEST", "width": 1920, "height": 1080,
        "areas": [
          {"type": "playlist", "id": "main", "name": "main", "x": 0, "y": 0, "width": 1280, "height": 1080, "sequential_items": [
            {"id": "a", "name": "A", "type": "image", "url": "{{BASE}}/media/red.png", "duration": 1},
            {"id": "clip", "name": "Clip", "type": "video", "url": "{{BASE}}/media/wall.mp4", "lorraTroMode": true, "lorraTroId": "w1"},
            {"id": "b", "name": "B", "type": "image", "url": "{{BASE}}/media/green.png", "duration": 30}]},
          {"type": "playlist", "id": "side", "name": "side", "x": 1280, "y": 0, "width": 640, "height": 1080, "sequential_items": [
            {"id": "s", "name": "S", "type": "image", "url": "{{BASE}}/media/blue.png", "duration": 30}]}],
        "layout_scheduled_items": [{"id": "every", "start_time": "${Instant.now().plusSeconds(15)}", "playlist_ids": ["side"],
          "media_item": {"id": "sched-clip", "name": "Scheduled clip", "type": "video", "url": "{{BASE}}/media/wall.mp4",
            "duration": 3, "lorraTroMode": true, "lorraTroId": "w1"}}]}""")) }

    /**
     * The JSON the player should send for one trigger; the zone's clip has no duration but is
     * expected to report 30.
     */
    private fun trigger(mediaItemId: String, duration: Int) = JSONObject(mapOf("layoutCode" to "WTEST", "deviceId" to host.deviceId,
        "lorraTroId" to "w1", "mediaItemId" to mediaItemId, "mediaUrl" to "${host.backend.baseUrl()}/media/wall.mp4",
        "mediaType" to "video", "duration" to duration)).toString()

    /**
     * Re-serialised through JSONObject so formatting matches trigger's output.
     */
    private fun triggers() = host.backend.triggers().map { JSONObject(it).toString() }

    @After
    fun close() = host.close()

    @Test
    fun zoneItemAndScheduledEventTriggerTheWallOnceEachAndGiveTheZoneBack() {
        host.saveLayoutCode("WTEST")
        val viewModel = host.start().viewModel
        var placeholder = emptyList<String>()
        // Polls until main has moved past the clip to B, a held placeholder was seen and the
        // scheduled clip's text is gone.
        assertTrue(host.runUntil(Duration.ofSeconds(40)) {
            val texts = host.texts()
            val busy = viewModel.getZonePlayer(1, "side")!!.isBusy.value
            // The placeholder fades out after the zone is given back: keep a sighting while it was held.
            if ("Scheduled clip" in texts && (placeholder.isEmpty() || busy)) placeholder = texts.takeLast(2) + "$busy"
            viewModel.getZonePlayer(0, "main")!!.currentItem!!.name == "B" && placeholder.isNotEmpty() && "Scheduled clip" !in texts
        })
        // While the wall plays, the zone shows the placeholder and its own playlist waits.
        assertEquals(listOf("Video wall", "Scheduled clip", "true"), placeholder)
        // Once given back, the side zone must stop being busy within a second.
        assertTrue(host.runUntil(Duration.ofSeconds(1)) { !viewModel.getZonePlayer(1, "side")!!.isBusy.value })
        // The item leaving in its transition shows its placeholder again; it must not trigger the wall twice.
        host.run(Duration.ofSeconds(1))
        // Exactly one trigger per source; the sort puts the zone item first, since only the
        // scheduled one contains sched.
        assertEquals(listOf(trigger("clip", 30), trigger("sched-clip", 3)), triggers().sortedBy { "sched" in it })
    }

    @Test
    fun wallCommandsAreTakenOnceAndNeverOutOfOrder() {
        // Only requestId, zone and timestamp vary; each item is the same image with a blank url.
        fun command(id: String, zone: String, timestamp: String) = host.push(mapOf("type" to "immediate_play", "payload" to JSONObject(mapOf(
            "requestId" to id, "playlistIds" to JSONArray(listOf(zone)), "timestamp" to timestamp,
            "item" to mapOf("name" to id, "type" to "image", "url" to "", "duration" to 30))).toString()))
        // a is sent twice to different zones; b is older than a; c gives its time as a number and
        // d as text that is not a time.
        command("lorratro_a", "z1", "2026-06-01T10:00:00Z")
        command("lorratro_a", "z2", "2026-06-01T10:00:00Z")
        command("lorratro_b", "z3", "2026-06-01T09:00:00Z")
        command("lorratro_c", "z4", "1780311600000")
        command("lorratro_d", "z5", "not a time")
        fun statuses(id: String) = host.backend.events().map(::JSONObject).filter { it.getString("requestId") == id }.map { it.getString("status") }.sorted()
        assertTrue(host.runUntil(Duration.ofSeconds(5)) { listOf("a", "b", "c", "d").sumOf { statuses("lorratro_$it").size } == 8 })
        // The repeated a is only received, never started again, and b, older than a, is never
        // started.
        assertEquals(listOf("received", "received", "started"), statuses("lorratro_a"))
        assertEquals(listOf("received"), statuses("lorratro_b"))
        // z2 and z3 stay inactive, while the numeric and unparsable timestamps still start their
        // zones.
        assertEquals(setOf("z1", "z4", "z5"), ImmediatePlaybackState.activeItems.value.keys)
    }
}
