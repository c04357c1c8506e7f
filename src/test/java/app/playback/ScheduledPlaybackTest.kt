package app.playback

import android.app.AlarmManager
import android.view.KeyEvent
import host.PlayerHost
import io.ixretia.player.scheduling.PlaybackController
import java.io.File
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import org.json.JSONArray
import org.json.JSONObject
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
class ScheduledPlaybackTest {
    // The demo layout SCHED, first without its scheduled items.
    private val host by lazy { PlayerHost(data = mapOf("layouts/SCHED.json" to
        JSONObject(File("stubs/backend/data/layouts/SCHED.json").readText()).apply { remove("layout_scheduled_items") }.toString())) }

    private fun item(id: String, zone: String, text: String, at: Instant, rrule: String?, exdate: String?) = JSONObject()
        .put("id", id).put("start_time", at.toString()).put("timezone", "UTC").put("rrule", rrule).put("exdate", exdate)
        .put("playlist_ids", JSONArray().put(zone))
        .put("media_item", JSONObject("""{"id": "m-$id", "name": "$text", "type": "widget", "url": "", "duration": 2,
            "customProperties": {"widgetType": "message-slider", "sourceType": "manual", "messages": ["$text"]}}"""))

    @After
    fun close() = host.close()

    @Test
    fun itemShowsOverItsZoneAtItsAlarmThenTheZoneResumes() {
        host.saveLayoutCode("SCHED")
        host.start()
        fun shown(text: String) = host.texts().any { text in it }
        assertTrue(host.runUntil(Duration.ofSeconds(5)) { shown("Welcome to the hall") })
        // The backend now schedules, a few seconds ahead (whole seconds, as exdates name them), a
        // one-off over the side zone and, over the main zone, a minutely rule whose first
        // occurrence is excluded; the player reloads the layout.
        val at = Instant.now().plusSeconds(5).truncatedTo(ChronoUnit.SECONDS)
        val file = host.dataDir.resolve("layouts/SCHED.json").toFile()
        file.writeText(JSONObject(file.readText()).put("layout_scheduled_items", JSONArray()
            .put(item("once", "sched-side-0002", "One-off notice", at, null, null))
            .put(item("minutely", "sched-main-0001", "Excluded notice", at, "FREQ=MINUTELY",
                DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC).format(at)))).toString())
        host.press(KeyEvent.KEYCODE_R)
        assertTrue(host.runUntil(Duration.ofSeconds(8)) { shown("One-off notice") })
        assertFalse(Instant.now().isBefore(at))
        assertFalse(shown("Welcome to the hall") || shown("Excluded notice"))
        // The excluded occurrence is skipped, not the rule: the next alarm is its next minute.
        val alarm = shadowOf(host.app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        assertEquals(at.plusSeconds(60).toEpochMilli(), alarm.triggerAtMs)
        // After its 2 s the zone plays its own items again.
        assertTrue(host.runUntil(Duration.ofSeconds(4)) { shown("Welcome to the hall") })
        assertFalse(Instant.now().isBefore(at.plusSeconds(2)))
        assertFalse(shown("Excluded notice"))
        val side = host.service(PlaybackController::class.java)!!.sequentialInterfaces["sched-side-0002"]!!
        assertTrue(side.canPlay())
        // Its end is reported to the backend under the rule's id.
        assertTrue(host.runUntil(Duration.ofSeconds(2)) {
            host.backend.events().any { "\"requestId\":\"once\"" in it && "\"status\":\"completed\"" in it }
        })
    }
}
