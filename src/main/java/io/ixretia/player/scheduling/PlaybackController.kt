/*
 * Runs as a foreground Android service that decides what each zone plays, where a zone is keyed by
 * the event's playlist ID. Triggered and immediate events go through handleTriggeredEvents, which
 * picks one event per zone by priority and preemptibility and passes it to startZonePlayback.
 * startZonePlayback pauses the zone's sequential playlist into playbackStateManager, publishes the
 * event to the shared state holders the UI observes, and records it in activeEvents. Player
 * control, volume and restart commands are dispatched by action string and acknowledged
 * asynchronously through AckSender. pauseZone and resumeZone are paired through pausedStates keyed
 * by zone ID, so each pause can be resumed once; video wall events resume the zone when their
 * callback reports failure or stop.
 */
package io.ixretia.player.scheduling

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import io.ixretia.player.MainActivity
import io.ixretia.player.R
import app.ack.AckSender
import java.time.Duration
import java.time.ZonedDateTime
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import profiles.DeviceEventService
import app.playback.ImmediatePlaybackState
import app.playback.PausedPlaybackState
import app.playback.PlaybackBinder
import app.playback.ScheduledItem
import app.playback.PlaybackEventLogger
import app.playback.ScheduledItemHolder
import app.playback.SequentialPlaybackState
import app.playback.ZonePlayer
import state.PlaybackStateManager
import app.lorratro.RequestDeduplicator
import app.layout.PlaylistViewModel
import app.layout.LorraTroCallback

/**
 * Background service that handles scheduled content playback
 * Coordinates playback across different zones and handles triggered events
 */
class PlaybackController : Service() {

    // Binder for clients to bind to this service
    private val binder = PlaybackBinder(this)

    // Map of zone ID to currently active scheduled event in that zone
    val activeEvents = ConcurrentHashMap<String, ScheduledItem>()

    // Map of zone ID to zone player instances
    private val zonePlayers = ConcurrentHashMap<String, ZonePlayer>()

    // State manager for handling playback state during scheduled events
    private val playbackStateManager = PlaybackStateManager()

    // Storage for sequential playback interfaces
    val sequentialInterfaces = ConcurrentHashMap<String, PlaylistViewModel>()

    // Store immediate play request IDs for ACK when playback starts
    val immediatePlaybackRequests = ConcurrentHashMap<String, String>()

    /**
     * Created in onCreate; being lateinit, reading it before onCreate has run throws.
     */
    lateinit var deviceEventService: DeviceEventService

    /**
     * Process-wide statics: instance is non-null only between onCreate and onDestroy, and the
     * other fields are set from outside the service and read here.
     */
    companion object {
        /**
         * Read together with deviceId by startZonePlayback; if either is null, a video wall event
         * cannot be triggered and its zone is resumed straight away.
         */
        var layoutCode: String? = null
        var deviceId: String? = null
        var instance: PlaybackController? = null
        /**
         * restartLayout posts this to the main thread when it is set, and falls back to a
         * broadcast when it is null.
         */
        var layoutRefreshCallback: (() -> Unit)? = null

        /**
         * Hands pushed events to the running controller; each plays as an immediate request.
         */
        fun queueImmediateEvents(context: Context, events: List<ScheduledItem>) {
            // Each event is delivered on its own, so each one runs its own priority checks and may
            // get its own failure ACK.
            events.forEach { queueImmediateEvent(context, it) }
        }

        /**
         * Events are dropped with only an error log while no controller is running; nothing is
         * queued for later.
         */
        fun queueImmediateEvent(context: Context, event: ScheduledItem) {
            // The static is copied into a local so that an onDestroy running at the same time
            // cannot null it between the check and the call.
            val controller = instance
            if (controller == null) {
                Log.e("PlaybackController", "❌ PlaybackController not running - dropping event ${event.id}")
                return
            }
            // The request ID falls back to the event ID, but handleImmediatePlay uses that value
            // only for a failure ACK; the started ACK depends on event.requestId inside
            // startZonePlayback.
            controller.handleImmediatePlay(event.requestId ?: event.id, event)
        }
    }

    /**
     * Reports an item's playback to the backend: "completed" or "started".
     */
    suspend fun logPlaybackEvent(requestId: String, status: String, item: ScheduledItem, playlistId: String) {
        // The status becomes a numeric code: "completed" maps to 0, and any other string, such as
        // "started", maps to 1.
        PlaybackEventLogger(this, requestId, item, playlistId, if (status == "completed") 0 else 1).execute()
    }

    override fun onBind(intent: Intent): IBinder {
        // Every client gets the same binder instance, created with the service.
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so that queueImmediateEvent delivers events to this service from this point on
        // instead of dropping them.
        instance = this

        // Initialize media session helper
        deviceEventService = DeviceEventService(this)

        // Create notification channel for foreground service
        createNotificationChannel()

        // Create foreground notification
        val notificationIntent = Intent(this, MainActivity::class.java).apply {
            // A service has no task of its own, so starting an activity from it needs NEW_TASK;
            // CLEAR_TASK replaces any task the activity already has.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every build;
        // FLAG_IMMUTABLE gives the explicit mutability that recent Android versions require.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )


        // The channel ID must match the one createNotificationChannel registers just above, and
        // the notification ID 1001 used below is the same one updateNotification replaces later.
        val notification = NotificationCompat.Builder(this, "playback_controller")
            .setContentTitle("Media Player")
            .setContentText("Playing scheduled content")
            .setSmallIcon(R.drawable.ic_notification)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .build()

        // Start as foreground service
        startForeground(1001, notification)

        // From here the service is running in the foreground, and queued events and commands can
        // reach it through instance.
        Log.d("PlaybackController", "PlaybackController created")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so that later queueImmediateEvent calls are dropped rather than reaching a
        // destroyed service.
        instance = null

        // Clean up all zone players
        zonePlayers.values.forEach { player ->
            Log.d(player.tag, "Cleaning up zone player")
        }

        // The zone loop above only logs; zonePlayers and activeEvents keep their entries.
        Log.d("PlaybackController", "PlaybackController destroyed")
    }


    /**
     * Handle immediate play - handles the event like any triggered event; its zone records the request ID once it starts
     */
    fun handleImmediatePlay(requestId: String, triggeredEvent: ScheduledItem) {
        Log.d("PlaybackController", "🎵 === HANDLING IMMEDIATE PLAY EVENT ===")
        Log.d("PlaybackController", "Request ID: $requestId")
        Log.d("PlaybackController", "Event: ${triggeredEvent.name}")
        Log.d("PlaybackController", "Playlist: ${triggeredEvent.playlistId}")
        Log.d("PlaybackController", "Duration: ${triggeredEvent.durationSeconds}s")
        Log.d("PlaybackController", "Priority: ${triggeredEvent.priority}")

        // Only an exception thrown while handling sends a failure ACK here; an event that is
        // ignored for priority or preemption returns normally, and no ACK is sent for it from this
        // method.
        try {
            // Handle like any other scheduled event (will naturally interrupt lower priority content)
            val events = listOf(triggeredEvent)
            // Wrapped in a one-element list so that the immediate event goes through the same
            // per-zone priority and preemption rules as triggered events.
            handleTriggeredEvents(events)

            Log.d("PlaybackController", "✅ Immediate play event handled successfully")
        } catch (e: Exception) {
            Log.e("PlaybackController", "❌ Error handling immediate play event", e)
            // Each ACK is sent on a new IO coroutine scope that is not tied to the service, so
            // this method returns before the ACK goes out.
            CoroutineScope(Dispatchers.IO).launch {
                AckSender.sendImmediatePlayAck(this@PlaybackController, requestId, false, triggeredEvent, e.message)
            }
        }
    }

    /**
     * Handle player control events
     */
    fun handlePlayerControl(action: String, playlists: ArrayList<String>, requestId: String, layoutCode: String = "") {
        Log.d("PlaybackController", "🎮 === HANDLING PLAYER CONTROL EVENT ===")
        Log.d("PlaybackController", "Request ID: $requestId")
        Log.d("PlaybackController", "Action: $action")
        Log.d("PlaybackController", "Playlists: $playlists")
        // An empty layoutCode means no new code was supplied; restartLayout applies the same test.
        if (layoutCode.isNotEmpty()) Log.d("PlaybackController", "🔄 Layout Code: $layoutCode")

        try {
            // Only the restart action uses layoutCode, and it ignores playlists; the other four
            // actions use only playlists.
            when (action) {
                "next" -> {
                    Log.d("PlaybackController", "⏭️ Executing NEXT command")
                    skipToNext(playlists)
                }
                "previous" -> {
                    Log.d("PlaybackController", "⏮️ Executing PREVIOUS command")
                    skipToPrevious(playlists)
                }
                "pause" -> {
                    Log.d("PlaybackController", "⏸️ Executing PAUSE command")
                    pausePlaylists(playlists)
                }
                "play" -> {
                    Log.d("PlaybackController", "▶️ Executing PLAY command")
                    resumePlaylists(playlists)
                }
                "restart" -> {
                    Log.d("PlaybackController", "🔄 Executing RESTART command")
                    restartLayout(layoutCode)
                }
                else -> {
                    Log.w("PlaybackController", "⚠️ Unknown player control action: $action")
                    // The failure ACK carries the unrecognised action text in its message slot,
                    // and the return skips the success ACK below.
                    CoroutineScope(Dispatchers.IO).launch {
                        AckSender.sendPlayerControlAck(this@PlaybackController, requestId, false, action)
                    }
                    return
                }
            }

            // Send success ACK
            CoroutineScope(Dispatchers.IO).launch {
                // Sent once the action returned without throwing; a skip, pause or resume naming a
                // playlist that has no interface or saved state only logs a warning, so it still
                // counts as success.
                AckSender.sendPlayerControlAck(this@PlaybackController, requestId, true, null)
            }
            Log.d("PlaybackController", "✅ Player control event handled successfully")
        } catch (e: Exception) {
            Log.e("PlaybackController", "❌ Error handling player control event", e)
            CoroutineScope(Dispatchers.IO).launch {
                // Any exception from the actions above ends here and sends a failure ACK with the
                // exception's message, which may be null.
                AckSender.sendPlayerControlAck(this@PlaybackController, requestId, false, e.message)
            }
        }
    }

    /**
     * Handle volume control events
     */
    fun handleVolumeControl(action: String, requestId: String) {
        Log.d("PlaybackController", "🔊 === HANDLING VOLUME CONTROL EVENT ===")
        Log.d("PlaybackController", "Action: $action")
        Log.d("PlaybackController", "Request ID: $requestId")

        try {
            // Every action adjusts STREAM_MUSIC, the media stream, and FLAG_SHOW_UI shows the
            // system volume panel on each change.
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

            when (action) {
                "volume_up" -> {
                    Log.d("PlaybackController", "⬆️ Increasing volume")
                    // ADJUST_RAISE and ADJUST_LOWER move the volume by one step per command, so
                    // three volume_up commands raise it by three steps.
                    audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI
                    )
                }
                "volume_down" -> {
                    Log.d("PlaybackController", "⬇️ Decreasing volume")
                    audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI
                    )
                }
                "mute" -> {
                    Log.d("PlaybackController", "🔇 Muting volume")
                    // Mute and unmute toggle the stream's mute state and leave the stored volume
                    // level unchanged, so unmute returns to the level set before.
                    audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_MUTE,
                        AudioManager.FLAG_SHOW_UI
                    )
                }
                "unmute" -> {
                    Log.d("PlaybackController", "🔊 Unmuting volume")
                    audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_UNMUTE,
                        AudioManager.FLAG_SHOW_UI
                    )
                }
                else -> {
                    Log.w("PlaybackController", "⚠️ Unknown volume control action: $action")
                    // As with player control, the action text goes in the failure ACK, and the
                    // return skips the success ACK.
                    CoroutineScope(Dispatchers.IO).launch {
                        AckSender.sendVolumeControlAck(this@PlaybackController, requestId, false, action)
                    }
                    return
                }
            }

            // Send success ACK
            CoroutineScope(Dispatchers.IO).launch {
                AckSender.sendVolumeControlAck(this@PlaybackController, requestId, true, null)
            }
            Log.d("PlaybackController", "✅ Volume control completed successfully")
        } catch (e: Exception) {
            Log.e("PlaybackController", "❌ Error handling volume control", e)
            CoroutineScope(Dispatchers.IO).launch {
                AckSender.sendVolumeControlAck(this@PlaybackController, requestId, false, e.message)
            }
        }
    }

    /**
     * Skip to previous item in the specified playlists
     */
    private fun skipToPrevious(playlists: ArrayList<String>) {
        Log.d("PlaybackController", "⏮️ Handling PREVIOUS action for playlists: $playlists")
        
        // An empty list means every playlist with a registered sequential interface, so ["A"]
        // skips back only in A while [] skips back in all of them.
        if (playlists.isEmpty()) {
            // Skip in all active playlists
            sequentialInterfaces.forEach { (playlistName, playlistViewModel) ->
                Log.d("PlaybackController", "Skipping to previous item in playlist: $playlistName")
                playlistViewModel.skipToPrevious()
            }
        } else {
            // Skip only in specified playlists
            playlists.forEach { playlistName ->
                sequentialInterfaces[playlistName]?.let { playlistViewModel ->
                    Log.d("PlaybackController", "Skipping to previous item in playlist: $playlistName")
                    playlistViewModel.skipToPrevious()
                } ?: Log.w("PlaybackController", "No sequential interface found for playlist: $playlistName")
            }
        }
    }

    /**
     * Pause playback in the specified playlists and save state for resuming
     */
    private fun pausePlaylists(playlists: ArrayList<String>) {
        Log.d("PlaybackController", "⏸️ Handling PAUSE action for playlists: $playlists")
        
        if (playlists.isEmpty()) {
            // Pause all active sequential playlists
            Log.d("PlaybackController", "No specific playlists - pausing all active sequential playback")
            // Pauses every playlist with a registered interface; pauseZone itself skips those that
            // are not currently playing anything.
            sequentialInterfaces.keys.forEach { playlistName ->
                pauseZone(playlistName)
            }
        } else {
            // Pause only the specified playlists
            playlists.forEach { playlistName ->
                Log.d("PlaybackController", "Pausing sequential playback for playlist: $playlistName")
                // A name with no registered interface reaches pauseZone and is skipped there with
                // a warning.
                pauseZone(playlistName)
            }
        }
    }

    /**
     * Skip to next item in the specified playlists
     */
    private fun skipToNext(playlists: ArrayList<String>) {
        Log.d("PlaybackController", "⏭️ Handling NEXT action for playlists: $playlists")
        
        // Same selection rule as skipToPrevious: an empty list moves every registered playlist
        // forward by one item.
        if (playlists.isEmpty()) {
            // Skip in all active playlists
            sequentialInterfaces.forEach { (playlistName, playlistViewModel) ->
                Log.d("PlaybackController", "Skipping to next item in playlist: $playlistName")
                playlistViewModel.skipToNext()
            }
        } else {
            // Skip only in specified playlists
            playlists.forEach { playlistName ->
                sequentialInterfaces[playlistName]?.let { playlistViewModel ->
                    Log.d("PlaybackController", "Skipping to next item in playlist: $playlistName")
                    playlistViewModel.skipToNext()
                } ?: Log.w("PlaybackController", "No sequential interface found for playlist: $playlistName")
            }
        }
    }

    /**
     * Resume playback in the specified playlists from saved state
     */
    private fun resumePlaylists(playlists: ArrayList<String>) {
        Log.d("PlaybackController", "▶️ Handling PLAY action for playlists: $playlists")

        if (playlists.isEmpty()) {
            // Resume all paused sequential playlists; iterate a copy since resuming removes the paused state
            Log.d("PlaybackController", "No specific playlists - resuming all paused sequential playback")
            // Resumes by the keys of the saved paused states, not of the registered interfaces, so
            // only playlists that pauseZone actually saved are resumed.
            playbackStateManager.pausedStates.toMap().forEach { (playlistName, _) ->
                resumeZone(playlistName)
            }
        } else {
            // Resume only the specified playlists
            playlists.forEach { playlistName ->
                Log.d("PlaybackController", "Resuming sequential playback for playlist: $playlistName")
                // A named playlist that has no saved paused state is only logged by resumeZone.
                resumeZone(playlistName)
            }
        }
    }

    /**
     * Trigger a full layout refresh, optionally storing a new layout code
     */
    private fun restartLayout(layoutCode: String) {
        Log.d("PlaybackController", "🔄 Handling RESTART action - triggering full layout refresh")
        if (layoutCode.isNotEmpty()) {
            Log.d("PlaybackController", "🔄 With new layout code: $layoutCode")
        }

        // Read once into a local so that the null check and the call use the same value even if
        // another thread replaces the static.
        val callback = layoutRefreshCallback
        if (callback != null) {
            Log.d("PlaybackController", "✅ Calling layout refresh callback")
            // Posted to the main looper because the callback is expected to change the UI; it runs
            // after this method returns when the caller is on the main thread.
            Handler(Looper.getMainLooper()).post { callback() }
        } else {
            Log.w("PlaybackController", "⚠️ No layout refresh callback registered, trying broadcast fallback")
            // Fallback for when no callback is registered; the new layout code travels only as an
            // extra, and only when one was given.
            val intent = Intent("io.ixretia.player.REFRESH_LAYOUT")
            if (layoutCode.isNotEmpty()) {
                intent.putExtra("layoutCode", layoutCode)
            }
            sendBroadcast(intent)
        }

        // The stored code is written on both paths when a code is given, after the refresh has
        // been requested; SharedPreferences.apply updates memory at once and writes to disk in the
        // background.
        if (layoutCode.isNotEmpty()) {
            Log.d("PlaybackController", "💾 Updating stored layout code to: $layoutCode")
            getSharedPreferences("io.ixretia.player.PREFERENCES", Context.MODE_PRIVATE)
                .edit()
                .putString("layout_code", layoutCode)
                .apply()
        }
        Log.d("PlaybackController", "✅ Layout refresh requested")
    }

    /**
     * Handle triggered events: pick the highest priority event per zone and start it
     * if it may replace the zone's current event
     */
    fun handleTriggeredEvents(events: List<ScheduledItem>) {
        Log.d("PlaybackController", "🎬 === HANDLING TRIGGERED EVENTS ===")
        Log.d("PlaybackController", "Received ${events.size} triggered events")

        events.forEachIndexed { index, event ->
            Log.d("PlaybackController", "  [$index] ${event.name}")
            Log.d("PlaybackController", "      Playlist: ${event.playlistId}")
            Log.d("PlaybackController", "      Type: ${event.type}")
            Log.d("PlaybackController", "      Duration: ${event.durationSeconds}s")
            Log.d("PlaybackController", "      Priority: ${event.priority}")
            Log.d("PlaybackController", "      URL: ${event.url}")
        }

        // Zones are keyed by playlistId, so events for the same playlist compete, and each
        // distinct playlistId starts at most one event per call.
        val eventsByZone = events.groupBy { it.playlistId }
        Log.d("PlaybackController", "Processing events for ${eventsByZone.size} zones")

        for ((zoneId, zoneEvents) in eventsByZone) {
            Log.d("PlaybackController", "  Zone '$zoneId': ${zoneEvents.size} events")
            if (zoneEvents.isEmpty()) {
                continue
            }

            // sortedByDescending is stable, so ties keep input order: for priorities [3, 5, 5] the
            // first event with priority 5 is chosen.
            val selectedEvent = zoneEvents.sortedByDescending { it.priority }.first()
            Log.d(
                "PlaybackController",
                "Zone $zoneId: Selected event ${selectedEvent.name} (priority: ${selectedEvent.priority})"
            )

            // Video wall events skip the priority and preemption checks entirely. If lorraTroId
            // is null, startZonePlayback falls through to normal zone playback.
            if (selectedEvent.isLorraTro) {
                Log.d(
                    "PlaybackController",
                    "Video wall event detected - will play fullscreen regardless of current playback"
                )
                // A video wall event skips the activeEvents checks and is started even over a
                // non-preemptible current event.
                startZonePlayback(zoneId, selectedEvent)
                continue
            }

            // activeEvents holds the last event started in the zone by startZonePlayback's normal
            // path; video wall events are not recorded there.
            val currentEvent = activeEvents[zoneId]
            if (currentEvent != null) {
                // The new event must be strictly higher: current 5 and new 5 is ignored, while
                // current 5 and new 6 goes on to the preemptible check.
                if (selectedEvent.priority <= currentEvent.priority) {
                    Log.d("PlaybackController", "Ignoring lower priority event in zone $zoneId")
                    continue
                }
                // A non-preemptible current event blocks every later event, whatever its priority,
                // until it leaves activeEvents.
                if (!currentEvent.preemptible) {
                    Log.d("PlaybackController", "Cannot preempt current event in zone $zoneId (not preemptible)")
                    continue
                }
                Log.d("PlaybackController", "Preempting current event in zone $zoneId")
                // The zone player is only logged here; the actual stop comes from
                // startZonePlayback publishing the new event.
                zonePlayers[zoneId]?.let { player ->
                    Log.d(player.tag, "Stopping scheduled playback")
                }
                // Removed before startZonePlayback so that, if starting throws, the zone is not
                // left recording the preempted event.
                activeEvents.remove(zoneId)
                Log.d("PlaybackController", "Stopped playback for zone $zoneId")
            }

            startZonePlayback(zoneId, selectedEvent)
        }

        // Called once after all zones are handled, so the notification count reflects the final
        // activeEvents, for example "Playing 2 scheduled item(s)" after events started in two
        // zones.
        updateNotification()
        Log.d("PlaybackController", "🎬 Event handling completed")
        Log.d("PlaybackController", "Active events after handling: ${activeEvents.size}")
        Log.d("PlaybackController", "Active event keys: ${activeEvents.keys}")
    }

    /**
     * Pause sequential playback in a zone and save its state for resuming
     */
    private fun pauseZone(zoneId: String) {
        Log.d("PlaybackController", "Pausing sequential playback for zone $zoneId")
        // Returns without saving any state when the zone has no sequential interface.
        val sequentialInterface = sequentialInterfaces[zoneId]
        if (sequentialInterface == null) {
            Log.w("PlaybackController", "No sequential playback interface found for $zoneId")
            return
        }

        // Capture the position of the current item and pause the player
        var pausedPlayback: SequentialPlaybackState? = null
        // Nothing is saved when the interface cannot play or has no current item; the zone then
        // has no entry in pausedStates, and a later resumeZone finds nothing.
        if (sequentialInterface.canPlay()) {
            val currentItem = sequentialInterface.currentItem
            if (currentItem != null) {
                // Only video and audio keep a player position, read from the player and taken as 0
                // when there is no player; other types resume from position 0.
                val currentPosition = if (currentItem.type in listOf("video", "audio")) {
                    sequentialInterface.player?.currentPosition ?: 0L
                } else {
                    0L
                }
                // Only image and webpage keep a remaining display duration, read from the
                // interface's durationMs state; resumeZone later shortens it by the time spent
                // paused.
                val remainingDuration = if (currentItem.type in listOf("image", "webpage")) {
                    sequentialInterface.durationMs.value
                } else {
                    0L
                }
                // Built only as a carrier for the captured values; the entry that is stored below
                // is a PausedPlaybackState stamped with the current time.
                pausedPlayback = SequentialPlaybackState(
                    sequentialInterface.playlistName,
                    sequentialInterface.currentIndex.intValue,
                    currentPosition,
                    remainingDuration,
                    currentItem.type,
                    true,
                    currentItem.playUntilEnds
                )
                // The interface is marked busy before its player is paused; this method never
                // clears the flag.
                sequentialInterface.isBusy.value = true
                sequentialInterface.player?.pause()
                Log.d(
                    "PlaylistVM",
                    "Paused sequential playback for '${sequentialInterface.playlistName}' at item " +
                        "${sequentialInterface.currentIndex.intValue}, position: ${currentPosition}ms"
                )
            }
        }

        // Also covers the canPlay and null-item cases above, so no paused-state entry is written
        // for a zone that was not playing.
        if (pausedPlayback == null) {
            Log.d("PlaybackController", "No active sequential playback to pause for $zoneId")
            return
        }

        // The zone ID doubles as the playlist ID, which is what lets resumePlaylists pass
        // pausedStates keys straight to resumeZone.
        val playlistId = zoneId
        val contentType = pausedPlayback.itemType
        // Kept under the zone ID, which resumeZone removes it by. A second pause of the same zone
        // overwrites the entry.
        playbackStateManager.pausedStates[playlistId] = PausedPlaybackState(
            playlistId,
            pausedPlayback.currentItemIndex,
            pausedPlayback.currentPosition,
            pausedPlayback.remainingDuration,
            contentType,
            ZonedDateTime.now()
        )
        Log.d(
            "PlaybackStateManager",
            "Paused sequential playback for playlist '$playlistId' at item ${pausedPlayback.currentItemIndex}, " +
                "position: ${pausedPlayback.currentPosition}ms, remaining: ${pausedPlayback.remainingDuration}s, " +
                "type: $contentType"
        )
        Log.d("PlaybackController", "✅ Successfully paused sequential playback for $zoneId")
        Log.d("PlaybackController", "    Item: ${pausedPlayback.currentItemIndex}, Position: ${pausedPlayback.currentPosition}ms")
        Log.d("PlaybackController", "    Type: $contentType, Remaining: ${pausedPlayback.remainingDuration}s")
    }

    /**
     * Resume playback in a specific zone from saved state
     */
    fun resumeZone(zoneId: String) {
        Log.e("RESUME_DEBUG", "🔄 === RESUMING SEQUENTIAL PLAYBACK === for $zoneId")
        Log.d("PlaybackController", "🔄 === RESUMING SEQUENTIAL PLAYBACK ===")
        Log.d("PlaybackController", "Attempting to resume for zone: $zoneId")

        // Take the saved state out of the playback state manager
        Log.e("RESUME_DEBUG", "About to call playbackStateManager.resumeSequentialPlayback")
        // remove takes the state out whether or not the resume below succeeds, so each pause can
        // be resumed at most once, and a second resume finds nothing.
        val pausedState = playbackStateManager.pausedStates.remove(zoneId)
        if (pausedState != null) {
            Log.d(
                "PlaybackStateManager",
                "Resuming sequential playback for playlist '$zoneId' from item ${pausedState.itemIndex}, " +
                    "position: ${pausedState.pausedPosition}ms, remaining: ${pausedState.remainingDuration}s"
            )
        } else {
            Log.d("PlaybackStateManager", "No paused state found for playlist '$zoneId'")
        }
        Log.e("RESUME_DEBUG", "pausedState result: ${pausedState != null}")

        // A missing state means the zone was never paused or was already resumed; in that case
        // only warnings are logged.
        if (pausedState != null) {
            val contentType = pausedState.itemType
            val itemIndex = pausedState.itemIndex
            val position = pausedState.pausedPosition
            val remainingDuration = pausedState.remainingDuration

            Log.d("PlaybackController", "✅ Found paused state for zone $zoneId")
            Log.d("PlaybackController", "    Item: $itemIndex, Position: ${position}ms")
            Log.d("PlaybackController", "    Type: $contentType, Remaining: ${remainingDuration}s")

            Log.e("RESUME_DEBUG", "About to get sequential interface for $zoneId")
            // The interface is looked up only now, so one registered after the pause can still
            // receive the resume.
            val sequentialInterface = sequentialInterfaces[zoneId]
            Log.e("RESUME_DEBUG", "sequentialInterface result: ${sequentialInterface != null}")

            if (sequentialInterface != null) {
                Log.d("PlaybackController", "✅ Found sequential interface for $zoneId")
                Log.d("PlaybackController", "Interface type: ${sequentialInterface.javaClass.name}")
                Log.d("PlaybackController", "Interface toString: $sequentialInterface")

                // For images and web content, adjust duration based on elapsed time
                val adjustedDuration = if (contentType in listOf("image", "webpage")) {
                    // Measures the pause in whole seconds from the saved pausedAt timestamp.
                    val elapsed = Duration.between(pausedState.pausedAt, ZonedDateTime.now()).seconds
                    // The elapsed time is subtracted and the result floored at 0: a remaining
                    // value of 30 after 12 seconds paused gives 18, and after 40 seconds it gives
                    // 0, not a negative number.
                    maxOf(0L, remainingDuration - elapsed)
                } else {
                    // Video and audio keep their value unchanged because they resume from the
                    // saved position instead.
                    remainingDuration
                }

                // The resume state reuses the saved index and position with the adjusted duration;
                // the last flag is always false here.
                val resumeState = SequentialPlaybackState(
                    pausedState.playlistId,
                    itemIndex,
                    position,
                    adjustedDuration,
                    pausedState.itemType,
                    true,
                    false
                )

                Log.d("PlaybackController", "🔄 Calling resumeSequentialPlayback with:")
                Log.d("PlaybackController", "    Position: ${position}ms")
                Log.d("PlaybackController", "    Item: $itemIndex")
                Log.d("PlaybackController", "    Type: ${pausedState.itemType}")

                Log.d("PlaybackController", "🔄 About to call sequentialInterface.resumeSequentialPlayback()")
                Log.d("PlaybackController", "Interface class: ${sequentialInterface?.javaClass?.simpleName}")

                try {
                    Log.e("RESUME_DEBUG", "About to call sequentialInterface.resumeSequentialPlayback")
                    Log.d("PlaybackController", "Interface test - current state: ${sequentialInterface.currentState()}")
                    // The paused state was already removed above, so if this call throws, the zone
                    // cannot be resumed again from it.
                    sequentialInterface.resume(resumeState)
                    Log.d("PlaybackController", "✅ Successfully called resume on sequential interface for $zoneId")
                    Log.e("RESUME_DEBUG", "Successfully called sequentialInterface.resumeSequentialPlayback")
                    Log.d("PlaybackController", "State after resume: ${sequentialInterface.currentState()}")
                } catch (e: Exception) {
                    // The error is only logged and the method returns normally, so callers such as
                    // resumePlaylists carry on with the other zones.
                    Log.e("PlaybackController", "❌ Error calling resumeSequentialPlayback", e)
                    Log.e("RESUME_DEBUG", "ERROR calling resumeSequentialPlayback: ${e.message}")
                }
            } else {
                Log.w("PlaybackController", "❌ No sequential playback interface found for $zoneId - cannot resume")
                Log.w("PlaybackController", "Available interfaces: ${sequentialInterfaces.keys}")
            }
        } else {
            Log.e("RESUME_DEBUG", "❌ No paused sequential playback found for zone $zoneId")
            Log.w("PlaybackController", "❌ No paused sequential playback found for zone $zoneId")
        }
    }

    /**
     * Start scheduled playback for an event in a zone
     */
    private fun startZonePlayback(zoneId: String, event: ScheduledItem) {
        Log.d("PlaybackController", "🎵 === STARTING ZONE PLAYBACK ===")
        Log.d("PlaybackController", "Zone: $zoneId")
        Log.d("PlaybackController", "Event: ${event.name}")
        Log.d("PlaybackController", "Type: ${event.type}")
        Log.d("PlaybackController", "Duration: ${event.durationSeconds}s")
        Log.d("PlaybackController", "LorraTro Mode: ${event.isLorraTro}")

        // Check if this is a LorraTro event from schedule
        val lorraTroId = event.lorraTroId
        // Both a set video wall flag and a lorraTroId are needed for the wall path; if the ID is
        // null, the event plays as normal zone content.
        if (event.isLorraTro && lorraTroId != null) {
            Log.d("PlaybackController", "🖼️ Video wall scheduled item detected - triggering video wall")
            
            // Pause regular playback; the zone shows the wall's placeholder until the wall ends
            pauseZone(zoneId)
            // Publishes the event as the zone's scheduled item while the wall runs; endVideoWall
            // later removes that entry and resumes the zone.
            publishScheduled(zoneId, event)
            
            // Get layout configuration
            val layoutCode = PlaybackController.layoutCode
            // Copied from the companion object into locals so the null checks and the trigger call
            // see the same values.
            val deviceId = PlaybackController.deviceId
            
            if (layoutCode != null && deviceId != null) {
                Log.d("PlaybackController", "🚀 Triggering video wall for scheduled item")
                Log.d("PlaybackController", "   Layout: $layoutCode, Device: $deviceId")
                Log.d("PlaybackController", "   LorraTro ID: $lorraTroId")
                Log.d("PlaybackController", "   Media: ${event.name}")
                
                // Both the failed and the stopped callback end the wall in the same way, removing
                // the placeholder and resuming the zone; the started callback only logs.
                val videoWallCallback = object : LorraTroCallback {
                    override fun onLorraTroStarted(commandId: String) {
                        Log.d("PlaybackController", "✅ Scheduled video wall started successfully")
                    }
                    
                    override fun onLorraTroFailed(commandId: String, error: String) {
                        Log.e("PlaybackController", "❌ Scheduled video wall failed: $error")
                        endVideoWall(zoneId)
                    }
                    
                    override fun onLorraTroStopped(commandId: String) {
                        Log.d("PlaybackController", "🛑 Scheduled video wall stopped")
                        endVideoWall(zoneId)
                    }
                }
                
                // Trigger video wall
                RequestDeduplicator.triggerScheduledLorraTro(
                    layoutCode,
                    deviceId,
                    lorraTroId,
                    event.mediaItemId,
                    event.url,
                    event.type,
                    event.durationSeconds,
                    videoWallCallback
                )
                
                // The wall path returns before activeEvents, the zone player and any ACK are
                // touched, so the notification count does not include walls.
                Log.d("PlaybackController", "✅ Video wall trigger initiated for scheduled item")
                return
            } else {
                Log.e("PlaybackController", "❌ Cannot trigger video wall: missing layout code or device ID")
                // If publishScheduled posted its update because this call is off the main thread,
                // endVideoWall posts after it, and the main looper runs both in order, so the
                // placeholder is set and then removed.
                endVideoWall(zoneId)
                return
            }
        }

        // Pause current sequential playback if any
        pauseZone(zoneId)

        // Publish the event as the zone's active immediate or scheduled item
        // An immediate event's request ID is kept for its zone only once it starts, so a request
        // rejected for priority can't take over the ACKs of the one playing.
        val immediateRequestId = event.requestId?.also { immediatePlaybackRequests[zoneId] = it }
        // The immediate path takes precedence over the scheduled one. The event's own request ID
        // also decides whether the started ACK is sent below.
        if (immediateRequestId != null) {
            // Only the immediate item is published on this path; the scheduled map is not updated
            // here.
            Log.d("PlaybackController", "Setting immediate playback for playlist ID: $zoneId")
            // A new map is built and assigned rather than mutating the current value, so observers
            // receive a changed map value.
            val immediateItems = ImmediatePlaybackState.activeItems.value.toMutableMap()
            immediateItems[zoneId] = event
            ImmediatePlaybackState.activeItems.value = immediateItems
            // An empty zone ID stands for fullscreen playback, so "" is logged as "fullscreen" and
            // "lobby" as "playlist 'lobby'".
            val target = if (zoneId.isEmpty()) "fullscreen" else "playlist '$zoneId'"
            Log.d("ImmediatePlaybackState", "📱 Set active immediate item for $target: ${event.name}")
        } else {
            // A scheduled event ends the immediate item it preempts, with that item's request ID
            if (immediatePlaybackRequests.remove(zoneId) != null) {
                // The preempted immediate item is removed only when a request ID was recorded for
                // the zone, and that ID is dropped along with it.
                ImmediatePlaybackState.activeItems.value = ImmediatePlaybackState.activeItems.value - zoneId
            }
            // Scheduled events go through publishScheduled, so their state update always runs on
            // the main thread, whatever thread called this method.
            publishScheduled(zoneId, event)
        }

        // Get or create zone player
        val zonePlayer = zonePlayers.getOrPut(zoneId) {
            // Players are created lazily, one per zone ID, on the first normal start in that zone
            // and reused afterwards.
            Log.d("PlaybackController", "Creating new ZonePlayer for $zoneId")
            ZonePlayer(zoneId, this@PlaybackController)
        }

        // Update active event
        activeEvents[zoneId] = event

        // Log the event start; the UI components handle the actual playback
        val playerTag = zonePlayer.tag
        // Beyond creating players and providing their log tag, this method does not call them; the
        // UI carries out the actual playback.
        Log.d(playerTag, "🎮 === ZONE PLAYER STARTING EVENT ===")
        Log.d(playerTag, "Event: ${event.name}")
        Log.d(playerTag, "Type: ${event.type}")
        Log.d(playerTag, "Duration: ${event.durationSeconds}s")
        Log.d(playerTag, "URL: ${event.url}")
        Log.d(playerTag, "PlayUntilEnds: ${event.playUntilEnds}")
        Log.d(playerTag, "🎬 Event started - UI components will handle actual playback")
        Log.d(playerTag, "⏳ Waiting for playback completion callback...")

        // Send ACK for immediate play when playback starts
        if (immediateRequestId != null) {
            // The started ACK is sent only for events that have their own request ID, after the
            // event has been recorded in activeEvents.
            Log.d("PlaybackController", "📤 Sending playback started ACK for immediate play")
            CoroutineScope(Dispatchers.IO).launch {
                // On success the zone ID goes in the slot that holds the error message on the
                // failure path in handleImmediatePlay.
                AckSender.sendImmediatePlayAck(this@PlaybackController, immediateRequestId, true, event, zoneId)
            }
        }
        Log.d("PlaybackController", "✅ Started scheduled playback for zone $zoneId: ${event.name}")
        Log.d("PlaybackController", "Active events now: ${activeEvents.size}")
    }

    /**
     * Publishes the zone's scheduled item; the state is only updated on the main thread.
     */
    private fun publishScheduled(zoneId: String, event: ScheduledItem) {
        // The map is read, copied and written only on the main thread, so two publishes, or a
        // publish and endVideoWall, cannot overwrite each other's zone entry.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // As with the immediate items, a new map is assigned instead of mutating the map that
            // observers already hold.
            val scheduledItems = ScheduledItemHolder.activeItems.value.toMutableMap()
            scheduledItems[zoneId] = event
            ScheduledItemHolder.activeItems.value = scheduledItems
            Log.d("ScheduledPlaybackState", "📺 Set active scheduled item for '$zoneId': ${event.name}")
            Log.d(
                "ScheduledPlaybackState",
                "📺 StateFlow updated! All keys: ${ScheduledItemHolder.activeItems.value.keys}"
            )
            Log.d("ScheduledPlaybackState", "📺 Collectors should be notified now!")
        } else {
            // Called again on the main thread, where the looper check succeeds and the update
            // runs.
            Handler(Looper.getMainLooper()).post { publishScheduled(zoneId, event) }
        }
    }

    /**
     * A scheduled video wall is over: its placeholder leaves the zone and the zone resumes.
     */
    private fun endVideoWall(zoneId: String) {
        // Video wall callbacks may arrive on any thread, so the removal and the resume are posted
        // to run together on the main thread.
        Handler(Looper.getMainLooper()).post {
            // Removes only this zone's entry; the other zones' scheduled items stay published.
            ScheduledItemHolder.activeItems.value = ScheduledItemHolder.activeItems.value - zoneId
            // Resumes from whatever pauseZone saved before the wall; if nothing was playing then,
            // resumeZone only logs.
            resumeZone(zoneId)
        }
    }

    /**
     * Update the foreground notification with the number of active events
     */
    fun updateNotification() {
        // Counts only events recorded by startZonePlayback's normal path, so video walls and zones
        // whose events have ended but are still in activeEvents are counted as the map stands.
        val activeCount = activeEvents.size
        // 0 gives "No active playback" and 3 gives "Playing 3 scheduled item(s)".
        val text = if (activeCount > 0) "Playing $activeCount scheduled item(s)" else "No active playback"
        // Reposting with ID 1001 replaces the foreground notification started in onCreate rather
        // than adding a second one.
        val notification = NotificationCompat.Builder(this, "playback_controller")
            .setContentTitle("Media Player")
            .setContentText(text)
            .setSmallIcon(R.drawable.ic_notification)
            .setOngoing(true)
            .build()
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(1001, notification)
    }

    /**
     * Create notification channel for Android O+
     */
    private fun createNotificationChannel() {
        // Notification channels exist only from Android O on; earlier versions build the
        // notification without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW shows the notification without sound, and the ID must match the one
            // both notification builders use.
            val channel = NotificationChannel(
                "playback_controller",
                "Media Playback Service",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = "Background media playback controller"
                setShowBadge(false)
            }

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel that already exists with this ID does not add a second one, so
            // calling this again is harmless.
            notificationManager.createNotificationChannel(channel)
        }
    }

}
