/*
 * Handles scheduler alarms and system time events for a GlobalScheduler. On the trigger action it
 * takes every runtime from the scheduler's event heap that falls due within 5 seconds of one time
 * snapshot. It turns each runtime with a known rule into a ScheduledItem and hands the batch to
 * the playback controller. It then reschedules those rules from after the fired occurrence and
 * re-arms the alarm. On boot, timezone or clock changes it empties the heap and runtimes,
 * reschedules every rule from now and re-arms. Debug records in SchedulerDebugger are updated
 * along the way.
 */
package profiles

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import app.playback.EventRuntime
import app.playback.GlobalScheduler
import app.playback.RecentTrigger
import app.playback.SchedulerDebugger
import app.playback.ScheduledItem

import java.time.Instant
import java.time.ZonedDateTime
import java.util.Date

/**
 * Broadcast receiver for scheduler alarms and system time events.
 */
class ScheduleAlarmReceiver : BroadcastReceiver {
    @JvmField
    val mode: Int

    /**
     * Holds the GlobalScheduler given to the constructor; onReceive casts it back before use.
     */
    @JvmField
    val owner: Any

    /**
     * mode is fixed by the constructor used, and owner holds the matching scheduler.
     */
    constructor(scheduler: GlobalScheduler) : super() {
        mode = 1
        owner = scheduler
    }

    override fun onReceive(context: Context, intent: Intent?) {
        when (mode) {
            else -> {
                val scheduler = owner as GlobalScheduler
                // A null intent gives a null action, which falls to the last branch and returns
                // without touching the scheduler.
                val action: String? = intent?.action

                when (action) {
                    "io.ixretia.player.TRIGGER_EVENTS" -> {
                        Log.d("GlobalScheduler", "Alarm triggered, handling events")
                        val rules = scheduler.rules
                        val time = ZonedDateTime.now()
                        Log.d("SchedulerDebugger", "\u23f0 ALARM TRIGGERED at " + SchedulerDebugger.formatTime(time))
                        SchedulerDebugger.logSummary()
                        // One snapshot serves both the logging pass and the drain, so both apply
                        // the same cutoff of currentTimeMillis + 5000.
                        val currentTimeMillis = System.currentTimeMillis()
                        val triggered = ArrayList<ScheduledItem>()
                        val dueRuntimes = ArrayList<EventRuntime>()
                        val heap = scheduler.eventHeap
                        Log.d("GlobalScheduler", "Checking events in heap (size: " + heap.size + ")")
                        // This pass only logs and removes nothing. For example, with now at 10000
                        // ms, a trigger at 14000 is due because the cutoff is 15000, and a trigger
                        // at 15001 is not.
                        for (runtime in heap) {
                            // Events within the 5 second grace window count as due
                            val graceMillis = currentTimeMillis + 5000L
                            val due = runtime.nextTriggerEpochMs <= graceMillis
                            Log.d(
                                "GlobalScheduler",
                                "  Event " + runtime.ruleId + ": trigger=" + Date(runtime.nextTriggerEpochMs) +
                                    ", now=" + Date(currentTimeMillis) + ", grace=" + Date(graceMillis) +
                                    ", due=" + due
                            )
                        }
                        // The loop stops at the first head that is not due, so it takes every due
                        // runtime only if the heap yields the earliest trigger first.
                        while (!heap.isEmpty()) {
                            val next = heap.peek()
                            // A null head counts as Long.MAX_VALUE, so it ends the loop rather
                            // than being treated as due.
                            if ((next?.nextTriggerEpochMs ?: Long.MAX_VALUE) > currentTimeMillis + 5000L) {
                                break
                            }
                            val runtime = heap.poll() ?: break
                            val ruleId = runtime.ruleId
                            // The runtime is recorded before the rule lookup, so it is in
                            // dueRuntimes even when its rule is gone; the reschedule loop looks
                            // the rule up again and skips it.
                            dueRuntimes.add(runtime)
                            Log.d("GlobalScheduler", "Event $ruleId is due - processing")
                            val rule = rules[ruleId]
                            if (rule != null) {
                                val triggeredAt = ZonedDateTime.now()
                                triggered.add(
                                    ScheduledItem(
                                        rule.id, rule.playlistId, rule.mediaItemName, rule.mediaItemType,
                                        rule.mediaItemUrl, rule.durationSec, rule.priority, rule.playUntilEnds,
                                        rule.preemptible, rule.mediaItemId, rule.lorraTroMode, rule.lorraTroId,
                                        rule.customProperties, isFullscreen = rule.playlistId.isEmpty(),
                                        scheduledTime = triggeredAt
                                    )
                                )
                                SchedulerDebugger.recentTriggers.add(
                                    RecentTrigger(
                                        rule.id, rule.playlistId, rule.mediaItemName, triggeredAt,
                                        rule.durationSec, rule.priority
                                    )
                                )
                                SchedulerDebugger.scheduledEvents.remove(rule.id)
                                Log.d(
                                    "SchedulerDebugger",
                                    "\ud83d\udd25 EVENT TRIGGERED: " + rule.mediaItemName + " for playlist '" + rule.playlistId + "'"
                                )
                                Log.d("SchedulerDebugger", "   Triggered at: " + SchedulerDebugger.formatTime(triggeredAt))
                                Log.d("SchedulerDebugger", "   Duration: " + rule.durationSec + "s")
                                Log.d("SchedulerDebugger", "   Priority: " + rule.priority)
                                continue
                            }
                            // A runtime whose rule is missing has already been polled and is not
                            // put back here, so it is dropped from the heap.
                            Log.w("GlobalScheduler", "Rule not found for runtime $ruleId")
                        }
                        // Rescheduling runs only when at least one item triggered. If every due
                        // runtime lacked a rule, nothing is rescheduled.
                        if (triggered.isNotEmpty()) {
                            Log.d("GlobalScheduler", "Triggering " + triggered.size + " events")
                            // With no playback controller, the batch is not delivered, yet the
                            // rules below are still rescheduled.
                            scheduler.playbackController?.handleTriggeredEvents(triggered)
                            for (runtime in dueRuntimes) {
                                val rule = rules[runtime.ruleId]
                                if (rule != null) {
                                    // Its next occurrence is computed from after this alarm and
                                    // after the fired occurrence, which may lie up to 5 s ahead, so
                                    // that occurrence does not fire a second time. The runtime keeps
                                    // whole millis, hence the 1 ms past it.
                                    val now = ZonedDateTime.now()
                                    // Example: the alarm runs at 12:00:00.000 for a trigger at
                                    // 12:00:03.000, so the rule is scheduled from 12:00:03.001. If
                                    // the alarm runs late at 12:00:05, fired is not after now, so
                                    // now is used.
                                    val fired = ZonedDateTime.ofInstant(Instant.ofEpochMilli(runtime.nextTriggerEpochMs + 1), now.zone)
                                    scheduler.scheduleRule(rule, if (fired.isAfter(now)) fired else now)
                                }
                            }
                        } else {
                            Log.d("GlobalScheduler", "Alarm triggered but no events are due")
                        }
                        SchedulerDebugger.logSummary()
                        // The alarm is re-armed on this path whether or not anything was due.
                        scheduler.armNextAlarm()
                        return
                    }
                    "android.intent.action.BOOT_COMPLETED",
                    "android.intent.action.TIMEZONE_CHANGED",
                    "android.intent.action.TIME_SET" -> {
                        Log.d("GlobalScheduler", "System event: ${intent?.action}, recomputing all schedules")

                        // Every rule is rescheduled from this one instant, so all of them share
                        // the same starting point.
                        val currentTime = ZonedDateTime.now()

                        // Recompute all schedules
                        scheduler.eventHeap.clear()
                        // Emptying both first means that afterwards they hold only what
                        // scheduleRule builds from the new current time and zone.
                        scheduler.runtimes.clear()

                        scheduler.rules.values.forEach { rule ->
                            scheduler.scheduleRule(rule, currentTime)
                        }

                        // Arm the next alarm after recomputation
                        scheduler.armNextAlarm()
                    }
                    else -> {
                        // Ignore other intents
                        return
                    }
                }
            }
        }
    }
}
