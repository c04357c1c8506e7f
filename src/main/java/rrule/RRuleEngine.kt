package rrule

import android.util.Log

import app.playback.EventRule

import net.fortuna.ical4j.model.Recur
import net.fortuna.ical4j.model.TemporalAdapter

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Occurrences of a recurring EventRule: its RRULE runs from dtstart in the rule's time zone, so
 * the wall-clock time holds across daylight-saving changes.
 */
object RRuleEngine {

    // EXDATE values as in RFC 5545: local to the rule's zone, or UTC with a trailing "Z".
    private val EXDATE_FORMAT = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss")

    init {
        // ical4j 4.0.8 sets TemporalAdapter.COMPARATOR from TemporalComparator.INSTANCE, but when
        // TemporalComparator is initialised first its initialisation reaches TemporalAdapter while
        // INSTANCE is still null, and every Recur.getNextDate then throws. Initialising
        // TemporalAdapter first avoids that.
        Class.forName(TemporalAdapter::class.java.name)
    }

    /**
     * Returns the first occurrence strictly after from that exdate does not exclude, or null when
     * the rule has no further occurrence (COUNT or UNTIL reached).
     */
    fun nextOccurrence(rule: EventRule, from: ZonedDateTime): ZonedDateTime? {
        val zone = ZoneId.of(rule.tzid)
        val seed = rule.dtstart.withZoneSameInstant(zone)
        val recur = Recur<ZonedDateTime>(rule.rrule)
        val excluded = parseExdates(rule.exdate, zone)

        var next = recur.getNextDate(seed, from.withZoneSameInstant(zone))
        while (next != null && next.toInstant() in excluded) {
            Log.d("RRuleEngine", "  Skipping excluded occurrence $next")
            next = recur.getNextDate(seed, next)
        }
        return next
    }

    /**
     * exdate is a comma-separated list, e.g. "20250602T090000,20250609T060000Z".
     */
    private fun parseExdates(exdate: String?, zone: ZoneId): Set<Instant> =
        exdate.orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.map { value ->
            if (value.endsWith("Z")) {
                LocalDateTime.parse(value.dropLast(1), EXDATE_FORMAT).toInstant(ZoneOffset.UTC)
            } else {
                LocalDateTime.parse(value, EXDATE_FORMAT).atZone(zone).toInstant()
            }
        }.toSet()
}
