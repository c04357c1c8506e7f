/*
 * Checks RRuleEngine.nextOccurrence on rules built in the Berlin zone. The next occurrence keeps
 * the rule's local wall-clock time when the UTC offset changes, exclusion dates in local or UTC
 * form are skipped, and COUNT ends the series.
 */
package rrule

import app.playback.EventRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class RRuleEngineTest {
    private val berlin = ZoneId.of("Europe/Berlin")

    /**
     * Only the start, the rule text and the exclusions vary; the zone name matches the start's
     * zone.
     */
    private fun rule(start: ZonedDateTime, rrule: String, exdate: String? = null) = EventRule(
        "r", "", "m", start, "Europe/Berlin", rrule, exdate, 10, 1, true, true, false,
        "Item", "https://cdn.example/item.png", "image", false, null
    )

    @Test
    fun keepsTheRuleZoneWallClockAcrossDaylightSaving() {
        // Daily at 09:00 Berlin, asked from 09:00 on 29 March (UTC): summer time starts on the 30th.
        val daily = rule(ZonedDateTime.of(2025, 3, 28, 9, 0, 0, 0, berlin), "FREQ=DAILY")
        // The query is 09:00 local under the winter offset, and the answer is 09:00 local under
        // the summer offset, which is 07:00 UTC instead of 08:00.
        val next = RRuleEngine.nextOccurrence(daily, ZonedDateTime.parse("2025-03-29T08:00:00Z"))
        assertEquals(Instant.parse("2025-03-30T07:00:00Z"), next?.toInstant())
    }

    @Test
    fun skipsExdatesAndEndsAfterCount() {
        // Mondays 18:30 from 2 June, four times; 9 June (local) and 16 June (UTC form) are excluded.
        val start = ZonedDateTime.of(2025, 6, 2, 18, 30, 0, 0, berlin)
        val weekly = rule(start, "FREQ=WEEKLY;BYDAY=MO;COUNT=4", "20250609T183000,20250616T163000Z")
        // The start itself is not returned, weeks one and two are excluded, so the next occurrence
        // is three weeks on.
        assertEquals(start.plusWeeks(3).toInstant(), RRuleEngine.nextOccurrence(weekly, start)?.toInstant())
        // Excluded dates still count toward COUNT=4, so nothing follows the fourth Monday.
        assertNull(RRuleEngine.nextOccurrence(weekly, start.plusWeeks(3)))
    }
}
