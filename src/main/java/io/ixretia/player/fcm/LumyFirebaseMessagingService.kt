/*
 * Receives Firebase Cloud Messaging pushes and turns their data maps into media playback, player
 * control, ticketing widget and on-screen number commands for the device. onMessageReceived passes
 * any non-empty data map to handleDataMessage, which routes on its "type" value to one handler per
 * command. Each handler parses its own JSON "payload" string, except show_number, which reads flat
 * fields. Handlers report the outcome through deviceEventService as an ack, an executed report, a
 * nack, a widget error or a send failure, each launched on a new IO coroutine. Playback and player
 * commands start the PlaybackController service first and post the real call to the main thread
 * 500 ms later.
 */
package io.ixretia.player.fcm

import android.content.Intent
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.ixretia.player.scheduling.PlaybackController
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.playback.ScheduledItem
import org.json.JSONObject
import profiles.DeviceEventService
import ticketing.TicketingController
import app.util.AppHelpers
import app.lorratro.RequestDeduplicator
import fenleto.reportNoTicketingWidgets

class LumyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Set only in onCreate. Every report call in the handlers goes through it, so a handler
     * running before onCreate would throw UninitializedPropertyAccessException.
     */
    lateinit var deviceEventService: DeviceEventService

    override fun onCreate() {
        super.onCreate()
        Log.d("LumyFCMService", "🚀 === FCM SERVICE CREATED ===")
        Log.d("LumyFCMService", "🚀 Service instance: ${this.hashCode()}")

        // Built with this service as its context.
        deviceEventService = DeviceEventService(this)
        Log.d("LumyFCMService", "🚀 DeviceEventService initialized")
    }

    /**
     * Logs every key and value before dispatching. A message that carries only a notification
     * payload is logged but triggers no command.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Log.d("LumyFCMService", "📱 === FCM MESSAGE RECEIVED ===")
        Log.d("LumyFCMService", "From: ${remoteMessage.from}")
        Log.d("LumyFCMService", "Message ID: ${remoteMessage.messageId}")
        Log.d("LumyFCMService", "Data: ${remoteMessage.data}")
        Log.d("LumyFCMService", "Data size: ${remoteMessage.data.size}")
        Log.d("LumyFCMService", "Data keys: ${remoteMessage.data.keys}")

        // Log detailed data contents
        remoteMessage.data.forEach { (key, value) ->
            Log.d("LumyFCMService", "Data[$key] = $value")
        }

        // Check if message contains data payload
        if (remoteMessage.data.isNotEmpty()) {
            Log.d("LumyFCMService", "🔄 Processing data message...")
            // handleDataMessage catches its own exceptions, so the notification logging and the
            // closing log line below still run after a failed command.
            handleDataMessage(remoteMessage.data)
        } else {
            Log.w("LumyFCMService", "⚠️ Received FCM message with empty data")
        }

        // Check if message contains a notification payload
        remoteMessage.notification?.let { notification ->
            Log.d("LumyFCMService", "Notification Title: ${notification.title}")
            Log.d("LumyFCMService", "Notification Body: ${notification.body}")
        }

        Log.d("LumyFCMService", "📱 === FCM MESSAGE PROCESSING COMPLETE ===")
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d("LumyFCMService", "🔄 New FCM token received")

        // The token is only logged here, cut to its first 20 characters. Nothing in this class
        // stores it or sends it anywhere.
        Log.d("LumyFCMService", "📤 FCM Token will be sent during layout registration: ${token.take(20)}...")
    }

    private fun handleDataMessage(data: Map<String, String>) {
        try {
            Log.d("LumyFCMService", "📦 === HANDLING DATA MESSAGE ===")
            // A missing "type" key gives null, which falls through to the else branch below and is
            // logged as an unknown type.
            val messageType = data["type"]
            Log.d("LumyFCMService", "📦 Processing data message of type: $messageType")
            Log.d("LumyFCMService", "📦 Available data keys: ${data.keys}")

            // Matching is exact and case-sensitive, so "Immediate_Play" is treated as unknown. An
            // exception that escapes a handler is caught below and only logged, with no report
            // sent.
            when (messageType) {
                "immediate_play" -> {
                    Log.d("LumyFCMService", "🎵 Routing to immediate play handler")
                    handleImmediatePlay(data)
                }
                "player_control" -> {
                    Log.d("LumyFCMService", "🎮 Routing to player control handler")
                    handlePlayerControl(data)
                }
                "widget_control" -> {
                    Log.d("LumyFCMService", "🔧 Routing to widget control handler")
                    handleWidgetControl(data)
                }
                "show_number" -> {
                    Log.d("LumyFCMService", "🔢 Routing to show number handler")
                    handleShowNumber(data)
                }
                "test" -> {
                    Log.d("LumyFCMService", "🧪 Routing to test handler")
                    handleTestMessage(data)
                }
                else -> {
                    Log.w("LumyFCMService", "⚠️ Unknown message type: $messageType")
                    Log.w("LumyFCMService", "⚠️ Expected types: immediate_play, player_control, widget_control, show_number, test")
                }
            }
            Log.d("LumyFCMService", "📦 === DATA MESSAGE HANDLING COMPLETE ===")
        } catch (e: Exception) {
            Log.e("LumyFCMService", "❌ Error handling data message", e)
            Log.e("LumyFCMService", "❌ Exception details: ${e.message}")
            Log.e("LumyFCMService", "❌ Stack trace: ${e.stackTrace.joinToString("\n")}")
        }
    }

    private fun handleTestMessage(data: Map<String, String>) {
        // Missing keys fall back to fixed strings. This command only logs and sends no report.
        val message = data["message"] ?: "Test message"
        val timestamp = data["timestamp"] ?: "Unknown"

        Log.d("LumyFCMService", "🧪 Test message received: $message at $timestamp")
        Log.i("LumyFCMService", "✅ FCM test successful - service is working correctly")
    }

    private fun handleImmediatePlay(data: Map<String, String>) {
        try {
            // Without a payload there is no requestId to answer to, so the method returns with
            // only a log line: no ack and no nack.
            val payloadJson = data["payload"]
            if (payloadJson == null) {
                Log.e("LumyFCMService", "❌ No payload in immediate play message")
                return
            }

            Log.d("LumyFCMService", "🎵 === IMMEDIATE PLAY MESSAGE ===")
            Log.d("LumyFCMService", "Payload: $payloadJson")

            val payload = JSONObject(payloadJson)
            // getString and getJSONArray throw JSONException when the key is absent. The catch
            // block below turns that into a nack.
            val requestId = payload.getString("requestId")
            val playlistIds = payload.getJSONArray("playlistIds")
            // An absent priority becomes "high", which parsePriority maps to 20.
            val priority = payload.optString("priority", "high")
            // optString with no fallback gives an empty string when the key is absent, and that
            // empty string is what the deduplicator receives.
            val timestamp = payload.optString("timestamp")

            // Ignore stale/duplicate video wall messages
            if (requestId.startsWith("lorratro_")) {
                // Only requestIds that start with "lorratro_" go through the deduplicator. A
                // rejected request still gets reportAck, not a NACK, and returns before the media
                // object is parsed. So a rejected message with a malformed "item" never reaches
                // the NACK path.
                val shouldProcess = RequestDeduplicator.tryRegister(requestId, timestamp)
                if (!shouldProcess) {
                    Log.w("LumyFCMService", "⚠️ Ignoring video wall immediate play message due to stale/duplicate requestId=$requestId (timestamp=$timestamp)")
                    // Acknowledge the ignored request
                    CoroutineScope(Dispatchers.IO).launch {
                        // This ack runs for the rejected request and is the only report it gets.
                        deviceEventService.reportAck(requestId)
                    }
                    // A rejected request queues nothing.
                    return
                }
            }

            Log.d("LumyFCMService", "Timestamp: $timestamp")

            // Parse media object
            val mediaObj = payload.getJSONObject("item")
            // The item object and its name, type and url fields are required. A missing one throws
            // before anything is queued, which leads to a nack.
            val mediaName = mediaObj.getString("name")
            val mediaType = mediaObj.getString("type")
            val mediaUrl = mediaObj.getString("url")
            // An absent duration counts as 0, which for video or audio means play until the media
            // ends.
            val mediaDuration = mediaObj.optInt("duration", 0)

            Log.d("LumyFCMService", "Request ID: $requestId")
            Log.d("LumyFCMService", "Playlists: ${playlistIds.length()} playlists")
            Log.d("LumyFCMService", "Media: $mediaName ($mediaType)")
            Log.d("LumyFCMService", "Item Duration: ${mediaDuration}s")
            Log.d("LumyFCMService", "URL: $mediaUrl")

            // Determine if it's video/audio (play until ends) vs image (duration-based)
            val playUntilEnds = (mediaType == "video" || mediaType == "audio") && mediaDuration == 0
            // Worked values: video with duration 0 gives playUntilEnds true and 0 seconds; video
            // with 30 gives false and 30 seconds; audio with 15 gives false and 15 seconds; image
            // with 0 gives false and 0 seconds.
            val durationSec = if (playUntilEnds) 0 else mediaDuration

            Log.d("LumyFCMService", "Play until ends: $playUntilEnds")
            Log.d("LumyFCMService", "Duration: ${durationSec}s")

            // An empty playlistIds array is the only case that builds a single fullscreen item.
            if (playlistIds.length() == 0) {
                // Fullscreen event
                Log.d("LumyFCMService", "🖥️ No playlists specified - playing fullscreen")
                Log.d("LumyFCMService", "🔧 Creating TriggeredEvent with durationSec: $durationSec")

                // The fullscreen item uses the bare requestId as its id and an empty playlistId.
                // Playlist items below get an index suffix instead.
                val triggeredEvent = ScheduledItem(
                    id = requestId,
                    playlistId = "",
                    requestId = requestId,
                    name = mediaName,
                    url = mediaUrl,
                    type = mediaType,
                    durationSeconds = durationSec,
                    priority = parsePriority(priority),
                    isFullscreen = true,
                    playUntilEnds = playUntilEnds,
                    scheduledTime = java.time.ZonedDateTime.now()
                )

                startSingleEventPlayback(requestId, triggeredEvent)
            } else {
                // Playlist-based event
                Log.d("LumyFCMService", "📋 Playing on ${playlistIds.length()} playlist(s)")

                val events = mutableListOf<ScheduledItem>()
                // One item is built per array entry. For requestId "r1" and ["a","b"], the ids are
                // "r1_0" on playlist "a" and "r1_1" on "b", and both keep requestId "r1". A
                // playlist listed twice gets two items with different ids.
                for (i in 0 until playlistIds.length()) {
                    val playlistId = playlistIds.getString(i)
                    Log.d("LumyFCMService", "Creating event for playlist: $playlistId")

                    // All items share the same media fields, duration and priority. Each is
                    // stamped with the current time while it is built.
                    val event = ScheduledItem(
                        id = "${requestId}_$i",
                        playlistId = playlistId,
                        requestId = requestId,
                        name = mediaName,
                        url = mediaUrl,
                        type = mediaType,
                        durationSeconds = durationSec,
                        priority = parsePriority(priority),
                        playUntilEnds = playUntilEnds,
                        scheduledTime = java.time.ZonedDateTime.now()
                    )
                    events.add(event)
                }

                // Queue events via PlaybackController service
                startImmediatePlayback(requestId, events)
            }

            // Acknowledge the request
            CoroutineScope(Dispatchers.IO).launch {
                // The ack is launched at once and does not wait for the 500 ms delayed queue call
                // in the start helpers.
                deviceEventService.reportAck(requestId)
            }

        } catch (e: Exception) {
            Log.e("LumyFCMService", "❌ Error processing immediate play message", e)

            // NACK on error
            try {
                // The payload is parsed again here because the values from the try block are out
                // of scope. If the payload is not valid JSON, this throws too, and the inner catch
                // only logs it, so no nack is sent.
                val payloadJson = data["payload"] ?: "{}"
                val payload = JSONObject(payloadJson)
                // A payload without a requestId is nacked under the literal id "unknown".
                val requestId = payload.optString("requestId", "unknown")

                CoroutineScope(Dispatchers.IO).launch {
                    // The reason text carries the exception message, which may be null.
                    deviceEventService.reportNack(requestId, "Failed to parse/process message: ${e.message}")
                }
            } catch (ackEx: Exception) {
                Log.e("LumyFCMService", "❌ Failed to send error ACK", ackEx)
            }
        }
    }

    /**
     * Needs a payload with requestId, action and a playlistIds array. A missing one throws, and
     * the catch block below reports a send failure, not a nack.
     */
    private fun handlePlayerControl(data: Map<String, String>) {
        try {
            val payloadJson = data["payload"]
            if (payloadJson == null) {
                Log.e("LumyFCMService", "❌ No payload in player control message")
                return
            }

            Log.d("LumyFCMService", "🎮 === PLAYER CONTROL MESSAGE ===")
            Log.d("LumyFCMService", "Payload: $payloadJson")

            val payload = JSONObject(payloadJson)
            val requestId = payload.getString("requestId")
            val action = payload.getString("action")
            val playlistIds = payload.getJSONArray("playlistIds")
            val priority = payload.optString("priority", "high")
            val timestamp = payload.optString("timestamp")

            Log.d("LumyFCMService", "Playlists: ${playlistIds.length()} playlists")
            Log.d("LumyFCMService", "Priority: $priority")
            Log.d("LumyFCMService", "Timestamp: $timestamp")

            // Parse additional fields for send_media and restart commands
            val mediaUrl = if (action == "send_media") payload.optString("mediaUrl", "") else ""
            // mediaUrl is read only for send_media and layoutCode only for restart; every other
            // action gets empty strings. A restart without layoutCode is passed on with "".
            val layoutCode = if (action == "restart") payload.optString("layoutCode", "") else ""

            Log.d("LumyFCMService", "Request ID: $requestId")
            Log.d("LumyFCMService", "Action: $action")
            Log.d("LumyFCMService", "Playlists: ${playlistIds.length()} playlists")
            Log.d("LumyFCMService", "Priority: $priority")
            Log.d("LumyFCMService", "Timestamp: $timestamp")
            if (action == "send_media") {
                Log.d("LumyFCMService", "Media URL: $mediaUrl")
            }
            if (action == "restart") {
                if (layoutCode.isNotEmpty()) {
                    Log.d("LumyFCMService", "🔄 Layout Code: $layoutCode")
                }
            }

            // Convert JSONArray to List for convenience
            val playlistIdsList = mutableListOf<String>()
            // getString can throw on an array entry it cannot read as a string, which takes the
            // same send-failure path.
            for (i in 0 until playlistIds.length()) {
                playlistIdsList.add(playlistIds.getString(i))
            }

            // Volume actions ignore the playlist list. Every action not listed here, known or not,
            // is forwarded with an empty layoutCode, and PlaybackController decides what it means.
            when (action) {
                "volume_up", "volume_down", "unmute", "mute" -> {
                    Log.d("LumyFCMService", "🔊 Handling volume control: $action")
                    handleVolumeControl(action, requestId)
                }
                "send_media" -> {
                    Log.d("LumyFCMService", "📤 Handling send media: $mediaUrl")
                    // A send that failed has had its NACK, and gets no success ACK below
                    if (!handleSendMedia(mediaUrl, playlistIdsList, requestId)) return
                }
                "restart" -> {
                    Log.d("LumyFCMService", "🔄 Handling restart${if (layoutCode.isNotEmpty()) " with new layout: $layoutCode" else ""}")
                    // Unlike the else branch, this passes the layoutCode read above.
                    sendPlayerControl(action, playlistIdsList, requestId, layoutCode)
                }
                else -> {
                    // Send player control to PlaybackController for other actions
                    sendPlayerControl(action, playlistIdsList, requestId, "")
                }
            }

            // Send ACK success with player_control command type
            CoroutineScope(Dispatchers.IO).launch {
                // Reached for every action except a send_media whose handler returned false. The
                // command type string tells this report apart from the widget_control report.
                deviceEventService.reportExecuted(requestId, "player_control")
            }

        } catch (e: Exception) {
            Log.e("LumyFCMService", "❌ Error processing player control message", e)

            // NACK on error
            try {
                val payloadJson = data["payload"] ?: "{}"
                val payload = JSONObject(payloadJson)
                // As in handleImmediatePlay, a payload that is missing or has no requestId is
                // reported under "unknown", and a payload that cannot be parsed sends no report at
                // all.
                val requestId = payload.optString("requestId", "unknown")

                CoroutineScope(Dispatchers.IO).launch {
                    // This path uses reportSendFailure with a wrapping exception, not the
                    // reportNack used for immediate play.
                    deviceEventService.reportSendFailure(requestId, Exception("Player control failed: ${e.message}"))
                }
            } catch (ackEx: Exception) {
                Log.e("LumyFCMService", "❌ Failed to send error ACK", ackEx)
            }
        }
    }

    /**
     * Returns true once the media has been handed to a start helper. Returns false only after this
     * method has made its own report, either a nack for an empty URL or a send failure, so the
     * caller skips its executed report.
     */
    private fun handleSendMedia(mediaUrl: String, playlistIds: List<String>, requestId: String): Boolean {
        try {
            Log.d("LumyFCMService", "📤 Handling send media: $mediaUrl to playlists: $playlistIds")

            // An absent mediaUrl arrives here as "" from optString, so this also covers a payload
            // with no mediaUrl key.
            if (mediaUrl.isEmpty()) {
                Log.e("LumyFCMService", "❌ Empty media URL for send_media action")
                CoroutineScope(Dispatchers.IO).launch {
                    deviceEventService.reportNack(requestId, "empty_media_url")
                }
                return false
            }

            // Detect media type from URL
            val mediaType = when {
                mediaUrl.startsWith("rtsp://", ignoreCase = true) || mediaUrl.startsWith("rtsps://", ignoreCase = true) -> "stream"
                mediaUrl.endsWith(".mp4", ignoreCase = true) || mediaUrl.endsWith(".mkv", ignoreCase = true) || mediaUrl.endsWith(".webm", ignoreCase = true) -> "video"
                mediaUrl.endsWith(".mp3", ignoreCase = true) || mediaUrl.endsWith(".wav", ignoreCase = true) || mediaUrl.endsWith(".ogg", ignoreCase = true) -> "audio"
                mediaUrl.endsWith(".jpg", ignoreCase = true) || mediaUrl.endsWith(".jpeg", ignoreCase = true) || mediaUrl.endsWith(".png", ignoreCase = true) || mediaUrl.endsWith(".gif", ignoreCase = true) -> "image"
                else -> "web"
            }

            Log.d("LumyFCMService", "Detected media type: $mediaType")

            if (playlistIds.isEmpty()) {
                // Fullscreen event (no specific playlists)
                Log.d("LumyFCMService", "🖥️ Playing fullscreen")

                // Fixed values replace the payload fields used by immediate play: video and audio
                // play until they end with duration 0, and every other type, stream and web
                // included, shows for 10 seconds. Priority 20 equals "high" in parsePriority.
                val isVideoOrAudio = (mediaType == "video" || mediaType == "audio")
                val triggeredEvent = ScheduledItem(
                    id = requestId,
                    playlistId = "",
                    requestId = requestId,
                    name = "Direct Media",
                    url = mediaUrl,
                    type = mediaType,
                    durationSeconds = if (isVideoOrAudio) 0 else 10,
                    priority = 20, // Highest priority
                    isFullscreen = true,
                    playUntilEnds = isVideoOrAudio,
                    scheduledTime = ZonedDateTime.now()
                )

                // The fullscreen item takes the bare requestId as its id, the same rule as
                // handleImmediatePlay.
                startSingleEventPlayback(requestId, triggeredEvent)
            } else {
                // Playlist-based events
                Log.d("LumyFCMService", "📋 Playing on ${playlistIds.size} playlist(s)")

                // Ids follow the same requestId_index scheme as handleImmediatePlay, with "Direct
                // Media" as the shown name.
                val events = playlistIds.mapIndexed { index, playlistId ->
                    val isVideoOrAudio = (mediaType == "video" || mediaType == "audio")
                    ScheduledItem(
                        id = "${requestId}_$index",
                        playlistId = playlistId,
                        requestId = requestId,
                        name = "Direct Media",
                        url = mediaUrl,
                        type = mediaType,
                        durationSeconds = if (isVideoOrAudio) 0 else 10,
                        priority = 20, // Highest priority
                        playUntilEnds = isVideoOrAudio,
                        scheduledTime = ZonedDateTime.now()
                    )
                }

                startImmediatePlayback(requestId, events)
            }
            return true

        } catch (e: Exception) {
            Log.e("LumyFCMService", "❌ Failed to handle send media", e)
            CoroutineScope(Dispatchers.IO).launch {
                deviceEventService.reportSendFailure(requestId, e)
            }
            return false
        }
    }

    /**
     * Takes flat data fields, not a JSON payload, and carries no requestId, so this command sends
     * no ack, nack or failure report. Errors are only logged.
     */
    private fun handleShowNumber(data: Map<String, String>) {
        try {
            Log.d("LumyFCMService", "🔢 === SHOW NUMBER MESSAGE ===")

            // Number is sent directly as a field, not in JSON payload
            val number = data["number"]
            if (number == null) {
                Log.e("LumyFCMService", "❌ No number in show_number message")
                return
            }

            val durationStr = data["duration"]
            // toLongOrNull gives 5 seconds for a missing or non-integer value. For example, "12"
            // gives 12, while "abc" and "2.5" both give 5.
            val duration = durationStr?.toLongOrNull() ?: 5L
            val lorraTroId = data["video_wall_id"]
            val lorraTroName = data["video_wall_name"] ?: "Video Wall"

            Log.d("LumyFCMService", "Number to display: $number")
            Log.d("LumyFCMService", "Duration: ${duration}s")
            Log.d("LumyFCMService", "Video Wall: $lorraTroName")

            // Broadcast the number to our own app
            val showNumberIntent = android.content.Intent("io.ixretia.player.SHOW_NUMBER")
            // setPackage limits delivery to receivers inside this app's package.
            showNumberIntent.setPackage(packageName) // Explicit broadcast to our own app
            showNumberIntent.putExtra("number", number)
            // duration is put as a Long, so a receiver must read it with getLongExtra. number
            // stays the raw string from the message.
            showNumberIntent.putExtra("duration", duration)
            showNumberIntent.putExtra("lorraTroName", lorraTroName)
            sendBroadcast(showNumberIntent)
            Log.d("LumyFCMService", "✅ Show number broadcast sent (explicit to package: $packageName)")

        } catch (e: Exception) {
            Log.e("LumyFCMService", "❌ Error handling show number message", e)
        }
    }

    /**
     * Needs a payload with requestId, widgetType and action. widgetId is optional, and an empty
     * one lets the ticketing handler pick a widget itself.
     */
    private fun handleWidgetControl(data: Map<String, String>) {
        try {
            val payloadJson = data["payload"]
            if (payloadJson == null) {
                Log.e("LumyFCMService", "❌ No payload in widget control message")
                return
            }

            Log.d("LumyFCMService", "🔧 === WIDGET CONTROL MESSAGE ===")
            Log.d("LumyFCMService", "Payload: $payloadJson")

            val payload = JSONObject(payloadJson)
            val requestId = payload.getString("requestId")
            val widgetType = payload.getString("widgetType")
            val action = payload.getString("action")
            val widgetId = payload.optString("widgetId", "")

            Log.d("LumyFCMService", "Request ID: $requestId")
            Log.d("LumyFCMService", "Widget Type: $widgetType")
            Log.d("LumyFCMService", "Action: $action")
            Log.d("LumyFCMService", "Widget ID: $widgetId")

            // Handle different widget types; only a command carried out is acknowledged below
            val handled = when (widgetType) {
                "ticketing", "queue-display" -> {
                    // "ticketing" and "queue-display" share one handler. Its Boolean result
                    // decides whether the executed report below is sent.
                    handleTicketingWidgetControl(action, widgetId, payload, requestId)
                }
                else -> {
                    // An unsupported type reports a widget error and is not acknowledged.
                    Log.w("LumyFCMService", "⚠️ Unsupported widget type: $widgetType")
                    CoroutineScope(Dispatchers.IO).launch {
                        // The widget type string is passed where the ticketing path passes a
                        // widget id.
                        deviceEventService.reportWidgetError(requestId, widgetType, "Unsupported widget type")
                    }
                    false
                }
            }

            // Send ACK success
            if (handled) CoroutineScope(Dispatchers.IO).launch {
                // Only a true result reaches this report. Every false path has already made its
                // own report.
                deviceEventService.reportExecuted(requestId, "widget_control")
            }

        } catch (e: Exception) {
            Log.e("LumyFCMService", "❌ Error processing widget control message", e)

            // NACK on error
            try {
                val payloadJson = data["payload"] ?: "{}"
                val payload = JSONObject(payloadJson)
                // Same recovery as the other handlers: an unparseable payload sends nothing, and a
                // missing requestId becomes "unknown".
                val requestId = payload.optString("requestId", "unknown")

                CoroutineScope(Dispatchers.IO).launch {
                    deviceEventService.reportSendFailure(requestId, Exception("Widget control failed: ${e.message}"))
                }
            } catch (ackEx: Exception) {
                Log.e("LumyFCMService", "❌ Failed to send error ACK", ackEx)
            }
        }
    }

    /**
     * Errors here are reported as send failures. True when the command was carried out, which the
     * caller then acknowledges.
     */
    private fun handleTicketingWidgetControl(action: String, widgetId: String, payload: JSONObject, requestId: String): Boolean {
        try {
            Log.d("LumyFCMService", "🎟️ Handling ticketing widget control: $action")

            // Find target widget ID
            val targetWidgetId = if (widgetId.isNotEmpty()) {
                // An explicit widgetId is taken as given and checked against the registry below.
                widgetId
            } else {
                // Auto-target first registered ticketing widget
                val allWidgetIds = TicketingController.widgets.keys.toList()
                val firstWidgetId = allWidgetIds.firstOrNull()
                if (firstWidgetId == null) {
                    Log.w("LumyFCMService", "⚠️ No ticketing widgets registered")
                    CoroutineScope(Dispatchers.IO).launch {
                        // This report goes through the imported top-level function, not
                        // deviceEventService.
                        reportNoTicketingWidgets(requestId)
                    }
                    return false
                }
                firstWidgetId
            }

            Log.d("LumyFCMService", "Target widget ID: $targetWidgetId")

            // Check if widget is registered
            if (!TicketingController.widgets.containsKey(targetWidgetId)) {
                // Reached when the chosen id is not a key of TicketingController.widgets. The
                // method reports a widget error and returns false, so no executed report follows.
                Log.w("LumyFCMService", "⚠️ Widget not registered: $targetWidgetId")
                CoroutineScope(Dispatchers.IO).launch {
                    deviceEventService.reportWidgetError(requestId, targetWidgetId, "Widget not registered")
                }
                return false
            }

            // counterName applies to advance, previous and set. Reset does not take it.
            val counterName = payload.optString("counterName", "Counter 1")

            // Handle different actions
            when (action) {
                "advance_service" -> {
                    val serviceId = payload.optString("serviceId", "")
                    if (serviceId.isEmpty()) {
                        // With no serviceId, a random service of the target widget is used. If the
                        // widget's value or its services are null, nothing is advanced, yet the
                        // method still returns true. random() on an empty services list throws
                        // NoSuchElementException, which ends in a send failure.
                        val randomService = TicketingController.widgets[targetWidgetId]?.value?.services?.random()
                        if (randomService != null) {
                            TicketingController.advanceService(targetWidgetId, randomService.id, counterName)
                            Log.d("LumyFCMService", "✅ Advanced random service: ${randomService.name} at $counterName")
                        }
                    } else {
                        TicketingController.advanceService(targetWidgetId, serviceId, counterName)
                        Log.d("LumyFCMService", "✅ Advanced service: $serviceId at $counterName")
                    }
                }
                "previous_service" -> {
                    val serviceId = payload.optString("serviceId", "")
                    if (serviceId.isEmpty()) {
                        // Same random-service fallback and edge cases as advance_service.
                        val randomService = TicketingController.widgets[targetWidgetId]?.value?.services?.random()
                        if (randomService != null) {
                            TicketingController.goBackService(targetWidgetId, randomService.id, counterName)
                            Log.d("LumyFCMService", "✅ Went back on random service: ${randomService.name} at $counterName")
                        }
                    } else {
                        TicketingController.goBackService(targetWidgetId, serviceId, counterName)
                        Log.d("LumyFCMService", "✅ Went back on service: $serviceId at $counterName")
                    }
                }
                "set_service_number" -> {
                    val serviceId = payload.optString("serviceId", "")
                    // The -1 fallback makes a missing number fail the check below. Zero is
                    // accepted.
                    val number = payload.optInt("number", -1)
                    // If either value is missing, nothing is set, but the method still returns
                    // true.
                    if (serviceId.isNotEmpty() && number >= 0) {
                        TicketingController.setServiceNumber(number, targetWidgetId, serviceId, counterName)
                        Log.d("LumyFCMService", "✅ Set service $serviceId to number $number at $counterName")
                    } else {
                        Log.w("LumyFCMService", "⚠️ Service ID and number required for set action")
                    }
                }
                "reset_service" -> {
                    val serviceId = payload.optString("serviceId", "")
                    if (serviceId.isNotEmpty()) {
                        // An empty serviceId only logs a warning, and the method still returns
                        // true.
                        TicketingController.resetService(targetWidgetId, serviceId)
                        Log.d("LumyFCMService", "✅ Reset service: $serviceId")
                    } else {
                        Log.w("LumyFCMService", "⚠️ Service ID required for reset action")
                    }
                }
                else -> {
                    // An unknown action changes nothing but still returns true, so the caller
                    // sends an executed report.
                    Log.w("LumyFCMService", "⚠️ Unknown widget control action: $action")
                }
            }

            return true
        } catch (e: Exception) {
            Log.e("LumyFCMService", "❌ Failed to handle ticketing widget control", e)
            CoroutineScope(Dispatchers.IO).launch {
                deviceEventService.reportSendFailure(requestId, e)
            }
            return false
        }
    }

    /**
     * Matching ignores case: "HIGH" gives 20, while "urgent" or "" fall back to 10, the same value
     * as "normal".
     */
    private fun parsePriority(priorityStr: String): Int {
        return when (priorityStr.lowercase()) {
            "high" -> 20
            "normal" -> 10
            "low" -> 5
            else -> 10
        }
    }

    /**
     * Starts PlaybackController, then posts the volume call to the main looper 500 ms later.
     * Errors inside the delayed block are only logged, because the outer try has already returned
     * by then; only a failure while starting the service is reported as a send failure.
     */
    private fun handleVolumeControl(action: String, requestId: String) {
        try {
            Log.d("LumyFCMService", "🔊 Handling volume control: $action")

            // Start PlaybackController service first
            val serviceIntent = Intent(this, PlaybackController::class.java)
            AppHelpers.startMessagingService(this, serviceIntent)

            // Wait for service to start, then send volume control command
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                try {
                    Log.d("LumyFCMService", "🔊 Sending volume control to PlaybackController")
                    Log.d("LumyFCMService", "🔊 Volume command $action ready for PlaybackController")
                    // If no instance exists when the delay ends, the safe call skips the command
                    // without logging anything.
                    PlaybackController.instance?.handleVolumeControl(action, requestId)
                } catch (e: Exception) {
                    Log.e("LumyFCMService", "❌ Failed to send volume command to PlaybackController", e)
                }
            }, 500) // Wait 500ms for service to start

        } catch (e: Exception) {
            Log.e("LumyFCMService", "❌ Failed to handle volume control", e)
            CoroutineScope(Dispatchers.IO).launch {
                deviceEventService.reportSendFailure(requestId, e)
            }
        }
    }

    /**
     * Same start-then-delay pattern as handleVolumeControl. layoutCode is "" for every action
     * except a restart that supplied one.
     */
    private fun sendPlayerControl(action: String, playlistIds: List<String>, requestId: String, layoutCode: String) {
        try {
            Log.d("LumyFCMService", "🎮 Sending player control to PlaybackController service")
            Log.d("LumyFCMService", "Action: $action")
            Log.d("LumyFCMService", "Playlists: $playlistIds")
            Log.d("LumyFCMService", "Request ID: $requestId")
            if (layoutCode.isNotEmpty()) {
                Log.d("LumyFCMService", "🔄 Layout Code: $layoutCode")
            }

            // Start PlaybackController service and send player control command
            val serviceIntent = Intent(this, PlaybackController::class.java)
            AppHelpers.startMessagingService(this, serviceIntent)

            // Wait for service to start, then send player control command
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                Log.d("LumyFCMService", "🎮 Player control command ready for PlaybackController WebSocket")
                Log.d("LumyFCMService", "🎮 Action: $action")
                Log.d("LumyFCMService", "🎮 Playlists: $playlistIds")
                Log.d("LumyFCMService", "🎮 Request ID: $requestId")
                if (layoutCode.isNotEmpty()) {
                    Log.d("LumyFCMService", "🔄 Layout Code: $layoutCode")
                }

                // Reset and clear change only the log output here; every action makes the same
                // call below.
                if (action == "reset" || action == "clear") {
                    Log.d("LumyFCMService", "🔄 Reset/Clear command - sending to all clients with wildcard")
                }
                // ArrayList(playlistIds) passes a fresh ArrayList holding the same ids. If the
                // instance is still null after the delay, the command is dropped.
                PlaybackController.instance?.handlePlayerControl(action, ArrayList(playlistIds), requestId, layoutCode)

            }, 500) // Wait 500ms for service to start

        } catch (e: Exception) {
            Log.e("LumyFCMService", "❌ Failed to start PlaybackController service for player control", e)
            CoroutineScope(Dispatchers.IO).launch {
                deviceEventService.reportSendFailure(requestId, e)
            }
        }
    }

    /**
     * Queues the items through a call on the class that takes this service as context, not through
     * PlaybackController.instance. A failure while starting the service is reported as a send
     * failure for requestId.
     */
    private fun startImmediatePlayback(requestId: String, events: List<ScheduledItem>) {
        try {
            Log.d("LumyFCMService", "🚀 Starting PlaybackController service for immediate play (${events.size} events)")

            // Start PlaybackController service
            val serviceIntent = Intent(this, PlaybackController::class.java)
            AppHelpers.startMessagingService(this, serviceIntent)

            // Wait for service to start, then queue the events
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                // Runs 500 ms after the start request on the main thread. An exception here is
                // outside the try block above, so it is not reported.
                io.ixretia.player.scheduling.PlaybackController.queueImmediateEvents(this@LumyFirebaseMessagingService, events)
            }, 500) // Wait 500ms for service to start

        } catch (e: Exception) {
            Log.e("LumyFCMService", "❌ Failed to start PlaybackController service for multiple events", e)
            CoroutineScope(Dispatchers.IO).launch {
                deviceEventService.reportSendFailure(requestId, e)
            }
        }
    }

    /**
     * Single-item form of startImmediatePlayback, used for fullscreen items, with the same 500 ms
     * delay and the same send-failure report.
     */
    private fun startSingleEventPlayback(requestId: String, event: ScheduledItem) {
        try {
            Log.d("LumyFCMService", "🚀 Starting PlaybackController service for immediate play (single event)")

            // Start PlaybackController service
            val serviceIntent = Intent(this, PlaybackController::class.java)
            AppHelpers.startMessagingService(this, serviceIntent)

            // Wait for service to start, then queue the event
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                // Same timing as startImmediatePlayback: this runs after the caller has already
                // launched its ack or executed report.
                io.ixretia.player.scheduling.PlaybackController.queueImmediateEvent(this@LumyFirebaseMessagingService, event)
            }, 500) // Wait 500ms for service to start

        } catch (e: Exception) {
            Log.e("LumyFCMService", "❌ Failed to start PlaybackController service", e)
            CoroutineScope(Dispatchers.IO).launch {
                deviceEventService.reportSendFailure(requestId, e)
            }
        }
    }
}
