/*
 * Keeps a set of event rules, computes the next trigger time of each enabled rule, and arms one
 * AlarmManager alarm for the earliest trigger. initialize registers a broadcast receiver for boot,
 * time and time-zone changes and the custom trigger action. It then replaces the rules, schedules
 * each one and arms the alarm. scheduleRule keeps runtimes and eventHeap in step, with at most one
 * runtime per rule ID, and that runtime also sits in the heap ordered by trigger time. The alarm
 * broadcasts the same custom action the receiver listens for. Scheduling details are mirrored into
 * SchedulerDebugger.
 */
package app.playback

import profiles.ScheduleAlarmReceiver

import rrule.RRuleEngine

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import io.ixretia.player.scheduling.PlaybackController

import java.time.ZonedDateTime
import java.util.Date
import java.util.PriorityQueue
import java.util.concurrent.ConcurrentHashMap

class GlobalScheduler(val context: Application) {

    var playbackController: PlaybackController? = null

    // System event receiver for timezone changes, date/time changes, etc.
    var systemReceiver: ScheduleAlarmReceiver? = null

    private val appContext: Context = context
    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    /**
     * rules and runtimes are keyed by rule ID. A rule can be present in rules with no runtime when
     * it is disabled or has no future occurrence.
     */
    val rules = ConcurrentHashMap<String, EventRule>()
    val runtimes = ConcurrentHashMap<String, EventRuntime>()
    /**
     * Earliest nextTriggerEpochMs sits at the head. EventRuntime is a data class, so remove(old)
     * in scheduleRule matches by value.
     */
    val eventHeap = PriorityQueue<EventRuntime>(compareBy { it.nextTriggerEpochMs })

    fun initialize(allRules: List<EventRule>) {
        Log.d("GlobalScheduler", "=== SCHEDULER INITIALIZATION ===")
        Log.d("GlobalScheduler", "Initializing scheduler with ${allRules.size} rules")
        Log.d("GlobalScheduler", "Current state: ${rules.size} existing rules, ${eventHeap.size} events in heap")
        
        // Register system receiver first (if not already done)
        if (systemReceiver == null) {
            try {
                val filter = IntentFilter().apply {
                    addAction(Intent.ACTION_BOOT_COMPLETED)
                    addAction(Intent.ACTION_TIMEZONE_CHANGED)
                    addAction(Intent.ACTION_TIME_CHANGED)
                    addAction("io.ixretia.player.TRIGGER_EVENTS")
                }
                
                // systemReceiver is assigned before registering, so if registration throws, later
                // initialize calls skip this block and do not try again.
                systemReceiver = ScheduleAlarmReceiver(this)
                // On Android 14 and later, a context-registered receiver that handles a non-system
                // action must declare whether it is exported. Here it is registered as not
                // exported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    appContext.registerReceiver(systemReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    appContext.registerReceiver(systemReceiver, filter)
                }
                Log.d("GlobalScheduler", "System receivers registered successfully")
            } catch (e: Exception) {
                Log.e("GlobalScheduler", "Error registering system receivers", e)
            }
        }
        
        // SAFETY: Never initialize with empty rules while we have existing rules
        if (allRules.isEmpty() && rules.isNotEmpty()) {
            Log.w("GlobalScheduler", "⚠️ Attempted to initialize with 0 rules when ${rules.size} rules exist - IGNORING")
            Log.w("GlobalScheduler", "Existing rules: ${rules.keys}")
            return
        }
        
        // Only clear if we actually have new rules to load
        if (allRules.isNotEmpty()) {
            Log.d("GlobalScheduler", "Clearing existing data and adding ${allRules.size} new rules")
            rules.clear()
            runtimes.clear()
            eventHeap.clear()
        }
        
        // A single "now" is used for every rule, so all next occurrences are computed from the
        // same instant.
        val now = ZonedDateTime.now()
        allRules.forEach { rule ->
            rules[rule.id] = rule
            scheduleRule(rule, now)
        }
        
        Log.d("GlobalScheduler", "Final state: ${rules.size} rules, ${eventHeap.size} events in heap")
        armNextAlarm()
        
        // Initial debug dump after setup is complete
        Handler(Looper.getMainLooper()).postDelayed({
            SchedulerDebugger.dumpCurrentState(this@GlobalScheduler)
        }, 500)
    }

    /**
     * Does not arm the alarm itself, so callers must call armNextAlarm afterwards. Disabled rules,
     * rules with no future occurrence and rules whose computation throws all end with no runtime,
     * but they stay in rules.
     */
    fun scheduleRule(rule: EventRule, fromTime: ZonedDateTime) {
        // Remove existing runtime for this rule
        runtimes[rule.id]?.let { old ->
            eventHeap.remove(old)
            Log.d("GlobalScheduler", "Removed existing runtime for rule ${rule.id}")
        }
        
        val nextOccurrence = if (rule.enabled) {
            try {
                Log.d("RRuleEngine", "Computing next occurrence for rule ${rule.id}")
                Log.d("RRuleEngine", "  dtstart: ${rule.dtstart}")
                Log.d("RRuleEngine", "  fromTime: $fromTime")
                Log.d("RRuleEngine", "  rrule: ${rule.rrule}")
                
                // A null or blank RRULE uses dtstart only if it is strictly after fromTime. With
                // dtstart 10:00, a fromTime of 09:59 gives 10:00, while a fromTime of exactly
                // 10:00 gives null.
                if (rule.rrule.isNullOrBlank()) {
                    // Single occurrence
                    val next = if (rule.dtstart.isAfter(fromTime)) rule.dtstart else null
                    Log.d("RRuleEngine", "  Single occurrence result: $next")
                    next
                } else {
                    // Recurring event
                    val next = RRuleEngine.nextOccurrence(rule, fromTime)
                    Log.d("RRuleEngine", "  Recurring result: $next")
                    next
                }
            } catch (e: Exception) {
                Log.e("RRuleEngine", "Error computing next occurrence for rule ${rule.id}: ${e.message}", e)
                null
            }
        } else {
            Log.d("RRuleEngine", "Rule ${rule.id} is disabled, skipping")
            null
        }
        
        if (nextOccurrence != null) {
            // The epoch value is zone-independent, so it matches the RTC_WAKEUP alarm clock
            // directly. lastComputed records the reference time, not the moment of computation.
            val runtime = EventRuntime(
                ruleId = rule.id,
                playlistId = rule.playlistId,
                nextTriggerEpochMs = nextOccurrence.toInstant().toEpochMilli(),
                lastComputed = fromTime
            )
            
            runtimes[rule.id] = runtime
            eventHeap.offer(runtime)
            
            // Add debug info
            val scheduledInfo = ScheduledEventDebugInfo(
                ruleId = rule.id,
                playlistId = rule.playlistId,
                mediaItemName = rule.mediaItemName,
                nextTrigger = nextOccurrence,
                scheduledAt = ZonedDateTime.now(),
                rrule = rule.rrule,
                priority = rule.priority,
                enabled = rule.enabled
            )
            // Debug entries are keyed by rule ID, so rescheduling a rule overwrites its previous
            // entry.
            SchedulerDebugger.scheduledEvents[rule.id] = scheduledInfo
            
            // Enhanced logging with debug info
            val timeStr = SchedulerDebugger.formatTime(nextOccurrence)
            Log.d("SchedulerDebugger", "📅 EVENT SCHEDULED: ${rule.mediaItemName} for playlist '${rule.playlistId}' at $timeStr")
            Log.d("SchedulerDebugger", "   Rule ID: ${rule.id}")
            Log.d("SchedulerDebugger", "   RRULE: ${rule.rrule ?: "Single occurrence"}")
            Log.d("SchedulerDebugger", "   Priority: ${rule.priority}")
            Log.d("SchedulerDebugger", "   Duration: ${rule.durationSec}s")
            
            Log.d("GlobalScheduler", "Scheduled rule ${rule.id} for $nextOccurrence")
        } else {
            // The heap entry was already removed above; only the map entry is left to drop here.
            Log.w("GlobalScheduler", "Could not compute next occurrence for rule ${rule.id}")
            // Remove runtime if no next occurrence
            runtimes.remove(rule.id)
        }
    }

    /**
     * Every call builds an equal PendingIntent: same action, package and request code 0.
     * AlarmManager therefore replaces any alarm set earlier with it, so at most one such alarm is
     * pending at a time.
     */
    fun armNextAlarm() {
        if (eventHeap.isEmpty()) {
            Log.d("GlobalScheduler", "No events to schedule")
            return
        }
        // peek leaves the head in the heap, so it stays the next alarm until it is rescheduled or
        // removed.
        val head = eventHeap.peek() ?: return
        
        val triggerTime = head.nextTriggerEpochMs
        // Setting the package makes the broadcast explicit to this app, which lets the
        // not-exported receiver get it.
        val intent = Intent("io.ixretia.player.TRIGGER_EVENTS").apply {
            setPackage(appContext.packageName)
        }
        
        val pendingIntent = PendingIntent.getBroadcast(
            appContext,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        try {
            // Try to schedule exact alarm first
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    triggerTime,
                    pendingIntent
                )
            } else {
                alarmManager.setExact(
                    AlarmManager.RTC_WAKEUP,
                    triggerTime,
                    pendingIntent
                )
            }
            
            // Log for debugging
            SchedulerDebugger.logAlarmScheduled(triggerTime)
            Log.d("GlobalScheduler", "Scheduled next alarm for ${Date(triggerTime)}")
            
        } catch (e: SecurityException) {
            Log.w("GlobalScheduler", "SCHEDULE_EXACT_ALARM permission not granted, using setWindow fallback")
            // Fallback to setWindow for approximate scheduling
            val windowStart = triggerTime - 60_000  // -1 minute window
            val windowEnd = triggerTime + 60_000    // +1 minute window
            
            alarmManager.setWindow(
                AlarmManager.RTC_WAKEUP,
                windowStart,
                windowEnd - windowStart,  // setWindow takes the window's length
                pendingIntent
            )
            SchedulerDebugger.logAlarmScheduled(triggerTime)
        }
    }
}
