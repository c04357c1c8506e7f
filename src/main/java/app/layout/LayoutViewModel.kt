/*
 * Holds the state of the layout screen and builds playback from a layout description. parseLayout
 * turns layout JSON into a Layout of positioned zones, each with its sequential items, and calls
 * parseScheduledItems, which initializes the GlobalScheduler and starts and binds
 * PlaybackController. createZonePlayers makes one PlaylistViewModel per zone, gives an ExoPlayer
 * only to zones with media, and registers each zone with the controller, but only if
 * playbackController is already set at that moment. onZonePlaybackFinished clears a zone's
 * immediate or scheduled state and resumes it, and onCleared unregisters zones before it releases
 * their players and unbinds the service.
 */
package app.layout

import android.app.Application
import android.content.Context
import android.provider.Settings
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.playback.GlobalScheduler
import app.playback.ScheduledItemHolder
import app.schedule.ScheduleDataParser
import app.playback.ImmediatePlaybackState
import app.playlist.AppTaskLambda
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import app.storage.AppPrefs
import app.util.AppHelpers
import io.ixretia.player.scheduling.PlaybackController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * An AndroidViewModel supplies the application context used for services, settings and players.
 * The layout, loading and error values are Compose mutableStateOf, so UI that reads them
 * recomposes when they change.
 */
class LayoutViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Null means no layout is shown; any non-null message passed to setError resets this to null.
     */
    val layoutState = mutableStateOf<Layout?>(null)
    val isLoading = mutableStateOf(false)
    /**
     * Kept private and written only through setError, so an error always clears the layout
     * together with it; readers use the error getter.
     */
    private val errorState = mutableStateOf<String?>(null)
    /**
     * Keyed by "<zone id or name>_zone_<index>", so a zone with id "abc" at index 2 is stored
     * under "abc_zone_2". This plain map is not observable state.
     */
    val zonePlayers = mutableMapOf<String, PlaylistViewModel>()

    /**
     * Initialized either by parseScheduledItems with the parsed items or by initializeScheduler
     * with an empty list.
     */
    val scheduler = GlobalScheduler(application)
    val store = AppPrefs(application)
    /**
     * Every use checks for null first, so zone registration, resuming and ACKs are skipped while
     * it is unset.
     */
    var playbackController: PlaybackController? = null
    /**
     * Set to true only by parseScheduledItems, and nothing shown resets it; initializeScheduler
     * reads it to avoid wiping items that JSON parsing gave the scheduler.
     */
    private var schedulerInitialized = false
    // The one binding to the controller; a new layout's bind replaces it and onCleared lets it go
    private var serviceConnection: PlaybackServiceConnection? = null

    /**
     * Logs fixed text only; no configuration is read here.
     */
    init {
        Log.d("ApiConfig", "API Configuration:")
        Log.d("ApiConfig", "  Base URL: https://api.player.example")
        Log.d("ApiConfig", "  Host: api.player.example")
        Log.d("ApiConfig", "  Port: 443")
        Log.d("ApiConfig", "  API Base: https://api.player.example/api")
        Log.d("ApiConfig", "  Public API: https://api.player.example/api/public")
        Log.d("ApiConfig", "  Build Type: RELEASE")
    }

    /**
     * Explicit refresh method for pull-to-refresh functionality
     * This method cleanly handles re-fetching data from the server
     */
    fun refreshLayout() {
        // Uses the code of the shown layout. Because setError clears layoutState, after any error
        // there is no code left to refresh with.
        val currentCode = layoutState.value?.code
        if (currentCode != null) {
            Log.d("LayoutVM", "Refreshing layout with code: $currentCode")
            // The code goes through the same five-character check as a new entry.
            loadLayoutByCode(currentCode)
        } else {
            Log.w("LayoutVM", "Cannot refresh layout: no code available")
            setError("Cannot refresh: layout has no code")
        }
    }

    /**
     * Get device name from system
     */
    fun getDeviceName(): String? {
        // For MANUFACTURER "Google" and MODEL "Pixel 7" this gives "Google Pixel 7"; a model
        // already starting with the manufacturer is kept as is. startsWith is case-sensitive, and
        // the result is cut to 50 characters.
        return try {
            val deviceName = android.os.Build.MODEL
            val deviceMfg = android.os.Build.MANUFACTURER
            // Combine manufacturer and model if needed
            val fullName = if (deviceName.startsWith(deviceMfg)) {
                deviceName
            } else {
                "$deviceMfg $deviceName"
            }
            
            // Limit to 50 characters
            fullName.take(50)
        } catch (e: Exception) {
            // Any failure yields null rather than a partial name.
            Log.e("LayoutVM", "Failed to get device name", e)
            null
        }
    }

    /**
     * Start and bind the PlaybackController service
     */
    fun initPlaybackController() {
        // Starts PlaybackController as a foreground service, then binds to it. The started state
        // keeps the service running after an unbind. Any earlier connection is unbound first, so
        // this ViewModel holds at most one binding. It runs on every successful
        // parseScheduledItems.
        try {
            Log.d("LayoutVM", "=== INITIALIZING PLAYBACK CONTROLLER ===")
            // Create intent to start PlaybackController as a foreground service
            val intent = android.content.Intent(getApplication<Application>(), PlaybackController::class.java)
            AppHelpers.startAppForegroundService(getApplication<Application>(), intent)

            // Bind to the service to get an instance
            serviceConnection?.let { getApplication<Application>().unbindService(it) }
            // The connection is given this ViewModel.
            serviceConnection = PlaybackServiceConnection(this)
            // BIND_AUTO_CREATE creates the service if needed. A false result is only logged;
            // nothing retries.
            val bindResult = getApplication<Application>().bindService(
                intent,
                serviceConnection!!,
                android.content.Context.BIND_AUTO_CREATE
            )
            Log.d("LayoutVM", "PlaybackController bind result: $bindResult")
        } catch (e: Exception) {
            Log.e("LayoutVM", "Error initializing PlaybackController", e)
        }
    }

    /**
     * Returns the system's ANDROID_ID. If reading it throws, the fallback embeds the current time
     * in milliseconds, so two failing calls give different ids.
     */
    fun getDeviceId(): String? {
        return try {
            Settings.Secure.getString(
                getApplication<Application>().contentResolver,
                Settings.Secure.ANDROID_ID
            )
        } catch (e: Exception) {
            Log.e("LayoutVM", "Failed to get device ID", e)
            "unknown_device_${System.currentTimeMillis()}"
        }
    }

    /**
     * Read-only views over the Compose state, for callers that don't observe it.
     */
    val layout: Layout?
        get() = layoutState.value

    val error: String?
        get() = errorState.value

    fun getZonePlayer(
        zoneIndex: Int,
        playlistName: String
    ): PlaylistViewModel? {
        // Rebuilds the same key createZonePlayers uses, so playlistName matters only when the zone
        // has no id. The result is null before createZonePlayers has run for this layout.
        val zone = layoutState.value?.playlists?.get(zoneIndex)
        val zoneId = zone?.id
        val cacheKey = if (zoneId != null) "${zoneId}_zone_$zoneIndex" else "${playlistName}_zone_$zoneIndex"
        return zonePlayers[cacheKey]
    }

    /**
     * Parse Area from JSON object
     */
    private fun parseArea(json: JSONObject): PositionedPlaylist? {
        return try {
            // A missing type counts as a playlist zone.
            val type = json.optString("type", "playlist")
            // An empty id becomes null, so the fallback names and keys below use the name instead.
            val id = json.optString("id", "").takeIf { it.isNotEmpty() }
            var name = json.optString("name", "")

            // A missing name is derived from the id. For a "media" area with id "12345678abcd" and
            // no items it is "Media_12345678"; other types give "Playlist_12345678", and with no
            // id "..._unknown". A media area takes its first item's name when that key exists.
            if (name.isEmpty()) {
                name = if (type == "media") {
                    // For individual media zones, use the media item name
                    val sequentialItems = json.optJSONArray("sequential_items") ?: JSONArray()
                    if (sequentialItems.length() > 0) {
                        val firstItem = sequentialItems.optJSONObject(0)
                        firstItem?.optString("name", "Media_${id?.take(8) ?: "unknown"}")
                            ?: "Media_${id?.take(8) ?: "unknown"}"
                    } else {
                        "Media_${id?.take(8) ?: "unknown"}"
                    }
                } else {
                    "Playlist_${id?.take(8) ?: "unknown"}"
                }
            }

            // Missing geometry defaults to the top-left corner and a 1080x1920 portrait area.
            val x = json.optInt("x", 0)
            val y = json.optInt("y", 0)
            val w = json.optInt("width", 1080)
            val h = json.optInt("height", 1920)
            val sequentialItems = json.optJSONArray("sequential_items") ?: JSONArray()
            val itemsList = mutableListOf<SequentialItem>()
            // Items keep their JSON order; entries that are not objects or fail to parse are
            // dropped, and nothing is sorted by order_index here.
            for (j in 0 until sequentialItems.length()) {
                sequentialItems.optJSONObject(j)?.let { itemJson ->
                    parseSequentialItem(itemJson)?.let { itemsList.add(it) }
                }
            }

            Log.d(
                "LayoutVM",
                "Parsed area: type='$type', id='$id', name='$name', items=${itemsList.size}"
            )
            Log.d("LayoutVM", "  - Type: $type")
            Log.d("LayoutVM", "  - UUID: $id")
            Log.d("LayoutVM", "  - Name: $name")
            Log.d("LayoutVM", "  - Position: ($x, $y), Size: ${w}x${h}")

            PositionedPlaylist(id, name, x, y, w, h, itemsList)
        } catch (e: Throwable) {
            Log.e("LayoutVM", "Error parsing area", e)
            null
        }
    }

    /**
     * Pulls "type"/"name"/"duration"/"url" and maps to SequentialItem.
     */
    private fun parseSequentialItem(json: JSONObject): SequentialItem? {
        return try {
            // optString without a fallback gives an empty string for a missing key, so id, name,
            // type and url are never null.
            val id = json.optString("id")
            val name = json.optString("name")
            val type = json.optString("type")
            val url = json.optString("url")
            // has plus isNull keeps a missing or JSON-null duration as null, apart from an
            // explicit 0.
            val dur = if (json.has("duration") && !json.isNull("duration")) json.optLong("duration") else null
            val order = json.optInt("order_index", 0)
            var playUntilEnds = json.optBoolean("play_until_ends", false)

            // For video/audio/stream media items, if no duration is set (null or 0), enable play until ends
            if ((type == "video" || type == "audio" || type == "stream") && (dur == null || dur == 0L)) {
                playUntilEnds = true
            }

            // Only non-empty values are kept, and an empty map is passed on as null.
            val customProps = mutableMapOf<String, String>()

            val customPropsObj = json.optJSONObject("customProperties")
            if (customPropsObj != null) {
                val keys = customPropsObj.keys()
                while (keys?.hasNext() == true) {
                    val key = keys.next()
                    val value = customPropsObj.optString(key)
                    if (value.isNotEmpty()) {
                        customProps[key] = value
                    }
                }
            }

            // Parse video wall fields
            val lorraTroMode = json.optBoolean("lorraTroMode", false)
            // An empty or missing lorraTroId becomes null.
            val lorraTroId = json.optString("lorraTroId").takeIf { it.isNotEmpty() }

            Log.d("LayoutVM", "📦 STREAM_DEBUG: Parsed SequentialItem: name='$name' type='$type' url='$url' duration=$dur playUntilEnds=$playUntilEnds lorraTroMode=$lorraTroMode")
            // Arguments are positional, so their order must match SequentialItem's constructor.
            SequentialItem(
                id,
                name,
                type,
                url,
                dur,
                order,
                playUntilEnds,
                if (customProps.isNotEmpty()) customProps else null,
                lorraTroMode,
                lorraTroId
            )
        } catch (e: Throwable) {
            Log.e("LayoutVM", "Error parsing sequential item", e)
            null
        }
    }

    /**
     * Parse layout JSON
     */
    fun parseLayout(json: String): Layout? {
        return try {
            // Malformed JSON throws here and returns null before parseScheduledItems is reached,
            // so the scheduler is left as it was.
            val obj = JSONObject(json)
            val layoutId = obj.optInt("layout_id", 0)
            // An empty or missing code becomes null, and refreshLayout cannot refresh such a
            // layout.
            val code = obj.optString("code")?.takeIf { it.isNotEmpty() }
            val w = obj.optInt("width", 1080)
            val h = obj.optInt("height", 1920)
            // Without an areas array the layout is still built, with no zones.
            val areasJson = obj.optJSONArray("areas") ?: JSONArray()

            val areas = ArrayList<PositionedPlaylist>()

            Log.d("LayoutVM", "Parsing layout: found ${areasJson.length()} areas")

            for (i in 0 until areasJson.length()) {
                // Non-object entries are skipped and failed areas are left out, so zone indexes
                // follow the surviving areas only.
                val areaJson = areasJson.optJSONObject(i) ?: continue
                val area = parseArea(areaJson)
                if (area != null) {
                    areas.add(area)
                }
            }

            // Built before scheduled items are handled, so a scheduler or binding failure cannot
            // lose the parsed layout.
            val layout = Layout(
                layoutId = layoutId,
                code = code,
                width = w,
                height = h,
                playlists = areas
            )

            Log.d("LayoutVM", "Successfully parsed layout with ${areas.size} areas")

            // Parse scheduled items if they exist
            parseScheduledItems(obj)

            // The layout is only returned. Scheduler initialization and service binding have
            // already happened as side effects, even though layoutState is left untouched.
            layout
        } catch (e: Throwable) {
            Log.e("LayoutVM", "Error parsing layout JSON", e)
            null
        }
    }

    /**
     * Create a PlaylistViewModel (and an ExoPlayer where needed) for every zone
     */
    fun createZonePlayers() {
        // Clear existing players
        zonePlayers.values.forEach { it.releasePlayer() }
        // Old players are released before the map is cleared, so none from the previous layout
        // stays unreleased. Until the loop refills the map, getZonePlayer returns null.
        zonePlayers.clear()

        // Create new players for zones with video content and register with playback controller
        layoutState.value?.playlists?.forEachIndexed { index, zone ->
            // Create unique zone key using zone ID (layout-unique) instead of playlist name
            val zoneKey = if (zone.id != null) "${zone.id}_zone_$index" else "${zone.name}_zone_$index"

            // A fresh PlaylistViewModel is made for every zone on every call; none is reused.
            val zoneVM = PlaylistViewModel(zone.name, zone.items)
            val application = getApplication<Application>()
            val playlistName = zoneVM.playlistName
            // Only zones with media get an ExoPlayer; other zones keep a null player.
            if (zoneVM.player == null && zoneVM.hasMedia()) {
                Log.d(
                    "PlaylistVM",
                    "🎮 STREAM_DEBUG: Initializing ExoPlayer for playlist: $playlistName (has video/audio/stream items)"
                )
                // Streams must not go through the media cache
                val hasStreams = zoneVM.items.value.any { it.type.contains("stream") }
                // This is a substring match, so any item type containing "stream" turns the cache
                // off for the whole zone.
                val useCache = !hasStreams
                Log.d(
                    "PlaylistVM",
                    "🎮 STREAM_DEBUG: Creating ExoPlayer with useCache=$useCache (hasStreams=$hasStreams)"
                )
                zoneVM.player = PlayerFactory.createPlayer(application, useCache)
                Log.d("PlaylistVM", "✅ STREAM_DEBUG: ExoPlayer initialized for playlist: $playlistName")
            } else if (zoneVM.player == null) {
                Log.d(
                    "PlaylistVM",
                    "⚠️ STREAM_DEBUG: ExoPlayer NOT initialized for '$playlistName' - no video/audio/stream items found"
                )
            } else {
                Log.d("PlaylistVM", "✅ STREAM_DEBUG: ExoPlayer already initialized for '$playlistName'")
            }
            // The map key includes the index, but the controller key does not. Two zones sharing
            // an id both land in zonePlayers, while the controller keeps only the later one.
            zonePlayers[zoneKey] = zoneVM

            // Register with playback controller by the zone's id (its name when it has none), the
            // key that events and push commands name the zone by
            playbackController?.let { controller ->
                controller.sequentialInterfaces[zone.id ?: zone.name] = zoneVM
                Log.d("PlaybackController", "Registered sequential playback interface for playlist: ${zone.name}")
            }

            Log.d(
                "LayoutVM",
                "Created PlaylistViewModel for zone '$zoneKey' (playlist: '${zone.name}') with ${zone.items.size} items, hasVideo: ${zoneVM.hasMedia()}"
            )
        }
    }

    /**
     * Parse and initialize scheduled items from JSON using shared utility
     * Handles both layout_scheduled_items and global scheduled_items
     */
    fun parseScheduledItems(json: JSONObject) {
        // Runs in order: parse, initialize the scheduler, set the flag, start and bind the
        // controller, then restart the registered zones after a delay. If an early step throws,
        // the later steps are skipped.
        try {
            Log.d("LayoutVM", "=== PARSING SCHEDULED ITEMS FROM JSON ===")
            Log.d("LayoutVM", "Scheduler already initialized: $schedulerInitialized")
            Log.d("LayoutVM", "JSON keys: ${json.keys().asSequence().toList()}")

            Log.d(
                "LayoutVM",
                "⚡⚡⚡ ABOUT TO CALL ScheduleDataParser.parseLayoutScheduledItems ⚡⚡⚡"
            )
            val scheduledItems = ScheduleDataParser.parseLayoutScheduledItems(json)
            Log.d(
                "LayoutVM",
                "⚡⚡⚡ RETURNED FROM ScheduleDataParser.parseLayoutScheduledItems with ${scheduledItems.size} items ⚡⚡⚡"
            )

            Log.d("LayoutVM", "=== PARSED ${scheduledItems.size} SCHEDULED ITEMS- ===")
            scheduledItems.forEachIndexed { index, item ->
                Log.d("LayoutVM", "  [$index] ${item.mediaItemName}")
                Log.d("LayoutVM", "      Playlist: ${item.playlistId}")
                Log.d("LayoutVM", "      Time: ${item.dtstart}")
                Log.d("LayoutVM", "      RRULE: ${item.rrule}")
                Log.d("LayoutVM", "      Enabled: ${item.enabled}")
                Log.d("LayoutVM", "      Duration: ${item.durationSec}s")
            }

            Log.d("LayoutVM", "=== INITIALIZING SCHEDULER ===")

            // Runs on every parse regardless of schedulerInitialized; only initializeScheduler
            // checks the flag.
            scheduler.initialize(scheduledItems)

            // Mark as initialized
            schedulerInitialized = true

            // Start and bind the PlaybackController
            initPlaybackController()

            // Force immediate evaluation of playlists
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                // Runs on the main thread 1000 ms later and reads playbackController at that time.
                // If it is still null, or no zones are registered yet, nothing is restarted.
                playbackController?.sequentialInterfaces?.forEach { (zoneId, zoneVM) ->
                    Log.d("LayoutVM", "Force evaluating playlist for zone: $zoneId")
                    zoneVM.restartCurrentItem()
                }
            }, 1000)

        } catch (e: Exception) {
            // A failure here leaves schedulerInitialized unchanged, so initializeScheduler may
            // later initialize the scheduler with no items.
            Log.e("LayoutVM", "Error initializing scheduler from JSON", e)
        }
    }

    /**
     * Load layout by activation code
     */
    fun loadLayoutByCode(code: String) {
        // The code must be exactly five characters and not blank: "ABCDE" passes, while "     "
        // and "ABC" fail. A rejected code also clears the current layout through setError.
        if (code.isBlank() || code.length != 5) {
            setError("Layout code must be 5 characters")
            return
        }

        // Runs in viewModelScope, so the load is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            AppTaskLambda(2, null, this@LayoutViewModel, code)()
        }
    }

    /**
     * Initialize the scheduler without scheduled items unless JSON parsing already did
     */
    fun initializeScheduler(layout: Layout) {
        // Applies only when no JSON parse has initialized the scheduler in this ViewModel; it then
        // starts the scheduler with no items.
        try {
            Log.d("LayoutVM", "Attempting to initialize scheduler for layout: ${layout.code}")
            Log.d("LayoutVM", "Scheduler already initialized: $schedulerInitialized")

            // Prevent double initialization
            if (schedulerInitialized) {
                Log.d(
                    "LayoutVM",
                    "Scheduler already initialized - skipping asset-based initialization"
                )
                return
            }

            // For layouts loaded from assets, don't create any scheduled items
            Log.d("LayoutVM", "Loading from assets - no scheduled items expected")
            scheduler.initialize(emptyList())

            Log.d("LayoutVM", "Scheduler initialized for asset-based layout")
        } catch (e: Exception) {
            Log.e("LayoutVM", "Error initializing scheduler", e)
        }
    }

    /**
     * Handle playback event from any zone for coordination
     */
    fun onZonePlaybackFinished(playlistId: String) {
        Log.d("LayoutVM", "Notifying zone playback finished for playlist: $playlistId")
        // Without a controller the call returns at once, and no zone state is cleared.
        val controller = playbackController ?: return
        Log.e("ZONE_FINISHED", "🏁 === ZONE PLAYBACK FINISHED === for $playlistId")
        Log.e("ZONE_FINISHED", "Service instance: ${controller.hashCode()}")

        Log.d("PlaybackController", "🏁 === ZONE PLAYBACK FINISHED ===")

        Log.d("PlaybackController", "Zone $playlistId finished scheduled playback")

        // Get the current media item and clear it from active events
        val currentMediaItem = controller.activeEvents[playlistId]
        // The event is read before it is removed, so the ACK below can still describe the finished
        // item.
        controller.activeEvents.remove(playlistId)

        // Check if this was immediate playback and get the device command ID; a scheduled item is
        // reported under its own id
        val deviceCommandId = controller.immediatePlaybackRequests.remove(playlistId)
        // An ACK is sent only when an active event was recorded. It runs on IO in a standalone
        // scope, so clearing the ViewModel does not cancel it.
        if (currentMediaItem != null) {
            Log.d("PlaybackController", "📤 Sending playback completed ACK")
            CoroutineScope(Dispatchers.IO).launch {
                controller.logPlaybackEvent(
                    deviceCommandId ?: currentMediaItem.id,
                    "completed",
                    currentMediaItem,
                    playlistId
                )
            }
        }

        // Clear UI state based on whether this was immediate or scheduled playback
        if (deviceCommandId != null) {
            // This was immediate playback - clear ImmediatePlaybackState
            Log.d("PlaybackController", "Clearing immediate playback for playlist ID: $playlistId")
            // The map is copied, changed and assigned back rather than changed in place, so the
            // holder gets a new value. An empty playlistId stands for the fullscreen slot.
            val immediateItems = ImmediatePlaybackState.activeItems
            val updatedImmediate = immediateItems.value.toMutableMap()
            updatedImmediate.remove(playlistId)
            immediateItems.value = updatedImmediate
            Log.d(
                "ImmediatePlaybackState",
                "📱 Cleared immediate item for " +
                    if (playlistId.isEmpty()) "fullscreen" else "playlist '$playlistId'"
            )
        } else {
            // This was scheduled playback - clear ScheduledItemHolder
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
                // If on UI thread, update directly
                val scheduledItems = ScheduledItemHolder.activeItems
                // Same copy-and-replace as the immediate branch, done only on the main thread,
                // either directly or through the posted block below.
                val updatedScheduled = scheduledItems.value.toMutableMap()
                updatedScheduled.remove(playlistId)
                scheduledItems.value = updatedScheduled
                Log.d("ScheduledPlaybackState", "📺 Cleared scheduled item for '$playlistId'")
            } else {
                // Otherwise, post to main thread
                android.os.Handler(android.os.Looper.getMainLooper()).post {
                    val scheduledItems = ScheduledItemHolder.activeItems
                    val updatedScheduled = scheduledItems.value.toMutableMap()
                    updatedScheduled.remove(playlistId)
                    scheduledItems.value = updatedScheduled
                    Log.d("ScheduledPlaybackState", "📺 Cleared scheduled item for '$playlistId'")
                }
            }
        }

        // Resume sequential playback
        Log.d("PlaybackController", "🔄 About to resume sequential playback for zone $playlistId")
        Log.e("RESUME_CALL", "About to call resumeSequentialPlayback for $playlistId")
        // Called after the finished item's state is cleared, so the zone resumes from a clean
        // state.
        controller.resumeZone(playlistId)
        Log.e("RESUME_CALL", "Finished calling resumeSequentialPlayback for $playlistId")

        // Update notification to show current status (but don't stop service)
        controller.updateNotification()

        Log.d("PlaybackController", "Resume operation completed, keeping service alive")
    }

    /**
     * Gives the application context, not an activity.
     */
    fun getContext(): Context = getApplication()

    /**
     * Builds the zones and the scheduler for a layout that was put in layoutState directly, as the
     * bundled one is at startup.
     */
    fun onLayoutLoaded() {
        // Zones are built first, then the scheduler. initializeScheduler skips itself if JSON
        // parsing already initialized the scheduler.
        createZonePlayers()
        layoutState.value?.let { initializeScheduler(it) }
    }

    /**
     * Uses setError, so this message also clears the shown layout.
     */
    fun showDeviceLimitError(message: String) = setError(message)

    /**
     * The zone last clicked, which the menu names.
     */
    val selectedPlaylist = mutableStateOf<PositionedPlaylist?>(null)

    /**
     * Matches on id, or on name for zones without one, the same key the controller uses. No match
     * sets the selection to null.
     */
    fun selectPlaylist(id: String) {
        Log.d("LayoutVM", "Selected playlist: $id")
        selectedPlaylist.value = layout?.playlists?.firstOrNull { (it.id ?: it.name) == id }
    }

    companion object {
        /**
         * The Firebase registration token, or null when Firebase can't give one.
         */
        fun getFcmToken(): String? = try {
            // Blocks the calling thread for up to 10 seconds. Tasks.await throws on the main
            // thread, and that throw, a timeout or a failed task all end in null.
            Tasks.await(FirebaseMessaging.getInstance().token, 10, java.util.concurrent.TimeUnit.SECONDS)
        } catch (e: Exception) {
            Log.w("LayoutVM", "No FCM token: ${e.message}")
            null
        }
    }

    /**
     * Set the error message; a non-null error also clears the current layout
     */
    fun setError(message: String?) {
        // Passing null clears only the error and leaves the layout as it is.
        errorState.value = message
        if (message != null) {
            layoutState.value = null
        }
    }

    /**
     * Cleanup all ExoPlayer instances when ViewModel is cleared
     */
    override fun onCleared() {
        // Zones are unregistered from the controller while their view models still hold live
        // players. Then the players are released, the service is unbound and the receiver is
        // removed.
        Log.d("LayoutVM", "LayoutViewModel cleared, releasing all ExoPlayer instances")

        // Unregister all sequential playback interfaces using current layout
        playbackController?.let { controller ->
            layoutState.value?.playlists?.forEach { zone ->
                controller.sequentialInterfaces.remove(zone.id ?: zone.name)
                // Unregisters by the key createZonePlayers registered under. This
                // happens before the players below are released.
                Log.d("PlaybackController", "Unregistered sequential playback interface for playlist: ${zone.name}")
            }
        }

        zonePlayers.values.forEach { it.releasePlayer() }
        zonePlayers.clear()
        serviceConnection?.let { getApplication<Application>().unbindService(it) }

        // Unregister system receiver
        try {
            // Setting the field to null afterwards stops a later call from unregistering the same
            // receiver again.
            val receiver = scheduler.systemReceiver
            if (receiver != null) {
                scheduler.context.unregisterReceiver(receiver)
                scheduler.systemReceiver = null
                Log.d("GlobalScheduler", "System receiver unregistered successfully")
            }
        } catch (e: Exception) {
            // unregisterReceiver throws if the receiver is not registered; that is logged and
            // cleanup still completes.
            Log.w("GlobalScheduler", "Error unregistering receiver", e)
        }
    }
}
