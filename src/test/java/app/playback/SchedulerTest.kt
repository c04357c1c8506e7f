/*
 * Checks how scheduled items become rules and how GlobalScheduler arms alarms for them.
 * ScheduleDataParser reads the layout's list and the global list into one rule list. initialize
 * keeps in runtimes only the rules that can still occur, and arms one exact alarm for the earliest
 * next occurrence. Its receiver plays what is due when it gets the trigger action, then arms the
 * alarm again for what is left.
 */
package app.playback

import android.app.AlarmManager
import android.content.Intent
import app.schedule.ScheduleDataParser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import java.time.ZoneOffset
import java.time.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class SchedulerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))

    /**
     * Builds a UTC rule where only the id, start and optional rrule change; the name "Item <id>"
     * is what the trigger history reports.
     */
    private fun rule(id: String, start: ZonedDateTime, rrule: String? = null) = EventRule(
        id, "", "m-$id", start, "UTC", rrule, null, 10, 1, true, true, false,
        "Item $id", "https://cdn.example/$id.png", "image", false, null
    )

    private fun millis(time: ZonedDateTime) = time.toInstant().toEpochMilli()

    @Test
    fun parsesLayoutAndGlobalScheduledItems() {
        val rules = ScheduleDataParser.parseLayoutScheduledItems(JSONObject("""{
          "layout_scheduled_items": [{"id": "news", "start_time": "2025-06-02T09:00:00",
            "timezone": "Asia/Jerusalem", "rrule": "FREQ=DAILY", "exdate": "20250603T090000",
            "playlist_ids": ["Left", "Right"], "priority": 5, "preemptible": false,
            "media_item": {"id": "m1", "name": "News", "type": "video", "url": "https://cdn.example/news.mp4",
              "customProperties": {"volume": "80", "unset": ""}}}],
          "scheduled_items": [{"id": "promo", "start_time": "2025-06-02T06:00:00Z", "timezone": "Asia/Jerusalem",
            "rrule": null, "fullscreen": true,
            "media_item": {"id": "m2", "name": "Promo", "type": "image", "url": "https://cdn.example/promo.png", "duration": 15}}]
        }"""))
        // The layout item names two playlists, so it becomes one rule per playlist, with the id
        // <item>_<playlist>; the global item has no playlist and gets an empty playlist id.
        assertEquals(listOf("news_Left", "news_Right", "promo"), rules.map { it.id })
        assertEquals(listOf("Left", "Right", ""), rules.map { it.playlistId })
        val news = rules[0]
        // A start time without an offset is read in the item's own zone: 09:00 in Jerusalem in
        // June is +03:00.
        assertEquals(ZonedDateTime.parse("2025-06-02T09:00+03:00[Asia/Jerusalem]"), news.dtstart)
        assertEquals(listOf("FREQ=DAILY", "20250603T090000", 5, false), listOf(news.rrule, news.exdate, news.priority, news.preemptible))
        // A video without a duration plays until it ends.
        assertTrue(news.playUntilEnds)
        // Custom properties with a blank value are dropped, so "unset" is missing.
        assertEquals(mapOf("volume" to "80"), news.customProperties)
        val promo = rules[2]
        assertNull(promo.rrule)
        // A start time ending in Z keeps that instant, whatever the timezone field says.
        assertEquals(Instant.parse("2025-06-02T06:00:00Z"), promo.dtstart.toInstant())
        assertEquals(listOf(15, false, "Promo", "image", "m2"), listOf(promo.durationSec, promo.playUntilEnds, promo.mediaItemName, promo.mediaItemType, promo.mediaItemId))
    }

    @Test
    fun initializeArmsExactAlarmForEarliestRuleAndDropsPastOneOff() {
        val now = ZonedDateTime.now(ZoneOffset.UTC)
        val scheduler = GlobalScheduler(app)
        scheduler.initialize(listOf(
            rule("past", now.minusHours(1)),
            rule("later", now.plusHours(2)),
            rule("daily", now.minusDays(3).plusHours(1), "FREQ=DAILY")
        ))
        assertEquals(setOf("later", "daily"), scheduler.runtimes.keys)
        val alarm = alarms.nextScheduledAlarm!!
        // The past one-off is gone, and the daily rule began 3 days ago plus 1 h, so its next
        // occurrence is now+1h, before later at now+2h.
        assertEquals(millis(now.plusHours(1)), alarm.triggerAtMs)
        assertTrue(alarm.isAllowWhileIdle)
    }

    @Test
    fun alarmFiresDueRuleOnceAndArmsTheNext() {
        // Due in 3 s, inside the 5 s grace: it fires at this alarm and is not armed again.
        val now = ZonedDateTime.now(ZoneOffset.UTC)
        val scheduler = GlobalScheduler(app)
        scheduler.initialize(listOf(rule("soon", now.plusSeconds(3)), rule("later", now.plusHours(2))))
        scheduler.systemReceiver!!.onReceive(app, Intent("io.ixretia.player.TRIGGER_EVENTS"))
        assertEquals("Item soon", SchedulerDebugger.recentTriggers.last().mediaItemName)
        // Once fired, the one-off leaves runtimes and the alarm moves to the rule that remains.
        assertEquals(setOf("later"), scheduler.runtimes.keys)
        assertEquals(millis(now.plusHours(2)), alarms.nextScheduledAlarm?.triggerAtMs)
    }
}
