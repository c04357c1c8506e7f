/*
 * Process-wide object that gathers scheduler debug records in memory and writes them to the
 * Android log. checkMissedEvents reads scheduledEvents and appends to missedEvents, and logSummary
 * reports all three collections in one log entry. dumpCurrentState prints a scheduler's heap
 * before that summary. Every timestamp goes through formatTime, and relative phrases come from
 * describeRelativeTime, measured against the clock at the moment of the call.
 */
package app.playback

import app.logging.DebugLog

import android.util.Log

import org.threeten.extra.scale.PropertyUtils

import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.concurrent.ConcurrentHashMap

/**
 * Debug logging for the scheduler: scheduled events, recent triggers and missed events.
 */
object SchedulerDebugger {

    private const val TAG = "SchedulerDebugger"

    /**
     * A concurrent map, so the scans in checkMissedEvents and logSummary see a weakly consistent
     * view rather than failing if entries change meanwhile.
     */
    val scheduledEvents = ConcurrentHashMap<String, ScheduledEventDebugInfo>()
    /**
     * Only the last 10 entries are shown in the summary.
     */
    val recentTriggers = mutableListOf<RecentTrigger>()
    /**
     * Appended by checkMissedEvents through logMissedEvent for each overdue scheduled event.
     */
    val missedEvents = mutableListOf<MissedEventDebugInfo>()

    fun formatTime(time: ZonedDateTime): String {
        return time.format(PropertyUtils.createDateTimeFormatter())
    }

    /**
     * Truncates to the largest whole unit below the next one: 90 seconds past reads 1m ago, and 59
     * seconds ahead reads in 59s.
     */
    fun describeRelativeTime(time: ZonedDateTime): String {
        val now = ZonedDateTime.now()
        val duration = Duration.between(now, time)

        // A zero duration is not negative, so a time equal to now reads in 0s.
        return if (duration.isNegative) {
            // Past time
            val absDuration = duration.abs()
            when {
                absDuration.toMinutes() < 1 -> "${absDuration.seconds}s ago"
                absDuration.toHours() < 1 -> "${absDuration.toMinutes()}m ago"
                absDuration.toDays() < 1 -> "${absDuration.toHours()}h ago"
                else -> "${absDuration.toDays()}d ago"
            }
        } else {
            // Future time
            when {
                duration.toMinutes() < 1 -> "in ${duration.seconds}s"
                duration.toHours() < 1 -> "in ${duration.toMinutes()}m"
                duration.toDays() < 1 -> "in ${duration.toHours()}h"
                else -> "in ${duration.toDays()}d"
            }
        }
    }

    fun checkMissedEvents() {
        val now = ZonedDateTime.now()
        val gracePeriod = 60L // 60 seconds

        scheduledEvents.values.forEach { event ->
            val triggerTime = event.nextTrigger

            // Only triggers more than the grace period in the past count: one 90 seconds ago is
            // reported, one 30 seconds ago is not. An entry that is still overdue on a later call
            // is recorded again.
            if (triggerTime.isBefore(now.minusSeconds(gracePeriod))) {
                val reason = "Event is ${describeRelativeTime(triggerTime)} overdue"

                logMissedEvent(
                    ruleId = event.ruleId,
                    expectedTrigger = triggerTime,
                    detectedAt = ZonedDateTime.now(),
                    reason = reason
                )
            }
        }
    }

    /**
     * Records the miss, then writes three warning lines; the last line formats the time of
     * logging.
     */
    private fun logMissedEvent(
        ruleId: String,
        expectedTrigger: ZonedDateTime,
        detectedAt: ZonedDateTime,
        reason: String
    ) {
        missedEvents.add(MissedEventDebugInfo(
            ruleId, expectedTrigger, detectedAt, reason
        ))


        Log.w(TAG, "⚠️ EVENT MISSED: Rule $ruleId should have triggered at ${formatTime(expectedTrigger)}")
        Log.w(TAG, "   Reason: $reason")
        Log.w(TAG, "   Detected at: ${formatTime(ZonedDateTime.now())}")
    }

    /**
     * Takes epoch milliseconds and renders them in the device's default time zone.
     */
    fun logAlarmScheduled(triggerTime: Long) {
        val dt = ZonedDateTime.ofInstant(Instant.ofEpochMilli(triggerTime), ZoneId.systemDefault())

        Log.d(TAG, "⏰ ALARM SCHEDULED for ${formatTime(dt)}")
        DebugLog.log("   Time until trigger: ", describeRelativeTime(dt), TAG)
    }

    fun logSummary() {


        val summary = StringBuilder()
        summary.appendLine("🔍 SCHEDULER DEBUG SUMMARY")
        summary.appendLine("Current time: ${formatTime(ZonedDateTime.now())}")
        summary.appendLine()

        summary.appendLine("📅 SCHEDULED EVENTS (${scheduledEvents.size}):")
        if (scheduledEvents.isEmpty()) {
            summary.appendLine("   No events scheduled")
        } else {
            // Sorted copy ascending by trigger second, so the soonest event prints first; the map
            // itself is unordered.
            scheduledEvents.values.sortedBy { it.nextTrigger.toEpochSecond() }.forEach { event ->
                summary.appendLine("   • ${event.mediaItemName} (${event.playlistId})")
                summary.appendLine("     Next: ${formatTime(event.nextTrigger)} (${describeRelativeTime(event.nextTrigger)})")
                summary.appendLine("     Priority: ${event.priority}, Enabled: ${event.enabled}")
                summary.appendLine()
            }
        }

        summary.appendLine("🔥 RECENT TRIGGERS (last 10):")
        // Taken in list order, so these are the 10 most recently added.
        val recentToShow = recentTriggers.takeLast(10)
        if (recentToShow.isEmpty()) {
            summary.appendLine("   No recent triggers")
        } else {
            recentToShow.forEach { trigger ->
                summary.appendLine("   • ${trigger.mediaItemName} (${trigger.playlistId})")
                summary.appendLine("     At: ${formatTime(trigger.triggeredAt)}")
                summary.appendLine()
            }
        }

        summary.appendLine("⚠️ MISSED EVENTS (${missedEvents.size}):")
        if (missedEvents.isEmpty()) {
            summary.appendLine("   No missed events")
        } else {
            // Only the 5 most recently added misses are detailed, though the header counts all of
            // them.
            missedEvents.takeLast(5).forEach { missed ->
                summary.appendLine("   • Rule ${missed.ruleId}")
                summary.appendLine("     Expected: ${formatTime(missed.expectedTrigger)}")
                summary.appendLine("     Reason: ${missed.reason}")
                summary.appendLine()
            }
        }

        // The whole summary goes out as one debug entry.
        Log.d(TAG, summary.toString())
    }

    /**
     * Logs the scheduler's rules and heap in trigger order, then the summary.
     */
    fun dumpCurrentState(scheduler: GlobalScheduler) {
        Log.d(TAG, "📋 SCHEDULER STATE: ${scheduler.rules.size} rules, ${scheduler.eventHeap.size} events in heap")
        // sortedBy builds a sorted copy, leaving the heap's own order untouched; epoch
        // milliseconds are shown in the default zone.
        scheduler.eventHeap.sortedBy { it.nextTriggerEpochMs }.forEach { runtime ->
            val dt = ZonedDateTime.ofInstant(Instant.ofEpochMilli(runtime.nextTriggerEpochMs), ZoneId.systemDefault())
            Log.d(TAG, "   • ${runtime.ruleId} (${runtime.playlistId}) at ${formatTime(dt)}")
        }
        logSummary()
    }


}
