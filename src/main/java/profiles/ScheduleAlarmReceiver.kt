package profiles

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.google.android.gms.internal.measurement.o4

import W0.o0_2
import W0.w_2

import app.playback.EventRuntime
import app.playback.GlobalScheduler
import app.playback.RecentTrigger
import app.playback.SchedulerDebugger
import playback.TriggeredEvent

import java.time.ZonedDateTime
import java.util.Date

/**
 * Broadcast receiver for measurement trigger notifications and scheduler alarms.
 */
class ScheduleAlarmReceiver : BroadcastReceiver {
    @JvmField
    val mode: Int

    @JvmField
    val context: Any

    /**
     * mode is fixed by the constructor used, and context holds the matching owner.
     */
    constructor(service: o0_2) : super() {
        mode = 0
        context = service
    }

    constructor(context: GlobalScheduler) : super() {
        mode = 1
        this.context = context
    }

    override fun onReceive(context1: Context, intent: Intent?) {
        when (mode) {
            // Mode 0 acts only on the TRIGGERS_AVAILABLE action. A null intent, a null action, or
            // any other action is logged and dropped.
            0 -> {
                val service = context as o0_2
                if (intent == null) {
                    val log = service.r
                    o0_2.f(log)
                    log.r.b("App receiver called with null intent")
                } else {
                    val action = intent.action
                    if (action == null) {
                        val log = service.r
                        o0_2.f(log)
                        log.r.b("App receiver called with null action")
                    } else if (action != "com.google.android.gms.measurement.TRIGGERS_AVAILABLE") {
                        val log = service.r
                        o0_2.f(log)
                        log.r.b("App receiver called with unknown action")
                    } else {
                        o4.a()
                        // Work is queued only when this check passes; otherwise the broadcast has
                        // no effect.
                        if (service.p.r(null, w_2.I0)) {
                            val log = service.r
                            o0_2.f(log)
                            log.w.b("App receiver notified triggers are available")
                            val worker = service.s
                            o0_2.f(worker)
                            // The task gets the service before it is posted to the worker.
                            val task = B0.f_2(8)
                            task.k = service
                            worker.p(task)
                        }
                    }
                }
                return
            }
            else -> {
                val scheduler = context as GlobalScheduler
                // A null intent gives a null action and falls to the ignore branch.
                val action: String? = intent?.action

                when (action) {
                    "io.ixretia.player.TRIGGER_EVENTS" -> {
                        Log.d("GlobalScheduler", "Alarm triggered, handling events")
                        val rules = scheduler.rules
                        val time = ZonedDateTime.now()
                        Log.d("SchedulerDebugger", "\u23f0 ALARM TRIGGERED at " + SchedulerDebugger.formatTime(time))
                        SchedulerDebugger.logSnapshot()
                        val currentTimeMillis = System.currentTimeMillis()
                        val triggered = ArrayList<TriggeredEvent>()
                        val dueRuntimes = ArrayList<EventRuntime>()
                        val heap = scheduler.eventHeap
                        Log.d("GlobalScheduler", "Checking events in heap (size: " + heap.size + ")")
                        // This pass only logs and leaves the heap unchanged.
                        for (runtime in heap) {
                            // Events within the 5 second grace window count as due
                            val graceMillis = currentTimeMillis + 5000L
                            val due = runtime.triggerAtMillis <= graceMillis
                            Log.d(
                                "GlobalScheduler",
                                "  Event " + runtime.ruleId + ": trigger=" + Date(runtime.triggerAtMillis) +
                                    ", now=" + Date(currentTimeMillis) + ", grace=" + Date(graceMillis) +
                                    ", due=" + due
                            )
                        }
                        // Takes runtimes from the head while the head is within 5 s of now. It
                        // stops at the first one that is not, so the heap's order decides which
                        // runtimes are seen.
                        while (!heap.isEmpty()) {
                            val next = heap.peek()
                            // A null head counts as not due.
                            if ((next?.triggerAtMillis ?: Long.MAX_VALUE) > currentTimeMillis + 5000L) {
                                break
                            }
                            val runtime = heap.poll() ?: break
                            val ruleId = runtime.ruleId
                            // Added even when its rule is missing. Such a runtime is not
                            // rescheduled below, so it leaves the heap.
                            dueRuntimes.add(runtime)
                            Log.d("GlobalScheduler", "Event $ruleId is due - processing")
                            val rule = rules[ruleId]
                            if (rule != null) {
                                val triggeredAt = ZonedDateTime.now()
                                triggered.add(
                                    TriggeredEvent(
                                        rule.id, rule.playlistId, rule.playlistName, rule.eventName,
                                        rule.description, rule.category, rule.durationSeconds, rule.priority,
                                        rule.interrupt, rule.loop, triggeredAt, rule.persistent, rule.source,
                                        rule.metadata
                                    )
                                )
                                SchedulerDebugger.recentTriggers.add(
                                    RecentTrigger(
                                        rule.id, rule.playlistId, rule.eventName, triggeredAt,
                                        rule.durationSeconds, rule.priority
                                    )
                                )
                                SchedulerDebugger.pendingEvents.remove(rule.id)
                                Log.d(
                                    "SchedulerDebugger",
                                    "\ud83d\udd25 EVENT TRIGGERED: " + rule.eventName + " for playlist '" + rule.playlistId + "'"
                                )
                                Log.d("SchedulerDebugger", "   Triggered at: " + SchedulerDebugger.formatTime(triggeredAt))
                                Log.d("SchedulerDebugger", "   Duration: " + rule.durationSeconds + "s")
                                Log.d("SchedulerDebugger", "   Priority: " + rule.priority)
                                continue
                            }
                            Log.w("GlobalScheduler", "Rule not found for runtime $ruleId")
                        }
                        // Rescheduling runs only when at least one event fired. If every due
                        // runtime lacked a rule, none is put back.
                        if (triggered.isNotEmpty()) {
                            Log.d("GlobalScheduler", "Triggering " + triggered.size + " events")
                            // With no playback controller, the events are dropped but their rules
                            // are still rescheduled.
                            scheduler.playbackController?.triggerEvents(triggered)
                            for (runtime in dueRuntimes) {
                                val rule = rules[runtime.ruleId]
                                if (rule != null) {
                                    // Each rule gets a fresh time taken after triggering, so its
                                    // next occurrence is computed from after this alarm.
                                    scheduler.scheduleRule(rule, ZonedDateTime.now())
                                }
                            }
                        } else {
                            Log.d("GlobalScheduler", "Alarm triggered but no events are due")
                        }
                        SchedulerDebugger.logSummary()
                        // Reached on every alarm, with or without due events, so the alarm chain
                        // continues.
                        scheduler.armNextAlarm()
                        return
                    }
                    "android.intent.action.BOOT_COMPLETED",
                    "android.intent.action.TIMEZONE_CHANGED",
                    "android.intent.action.TIME_SET" -> {
                        Log.d("GlobalScheduler", "System event: ${intent?.action}, recomputing all schedules")

                        // One shared timestamp is used, so every rule is computed from the same
                        // moment.
                        val currentTime = ZonedDateTime.now()

                        // Recompute all schedules
                        scheduler.eventHeap.clear()
                        // Both are emptied before rescheduling, so trigger times computed under
                        // the old clock or zone are not kept alongside the new ones.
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
