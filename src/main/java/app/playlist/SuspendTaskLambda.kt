package app.playlist

import android.util.Log
import androidx.compose.runtime.MutableState
import app.layout.LayoutViewModel
import app.layout.PlaylistViewModel
import app.layout.SequentialItem
import app.storage.AppPrefs
import slides.MessageSliderState
import slides.fetchMessages
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import org.json.JSONObject

// One suspend task type; kind selects which task body runs.
class SuspendTaskLambda(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : suspend (Any?) -> Any? {
    /**
     * kind picks the body. The scope argument is used as the payload only for kind 3, where it is
     * the value emitted. Any kind outside 3 to 5 runs the message fetch loop.
     */
    override suspend operator fun invoke(scope: Any?): Any? = when (kind) {
        5 -> loadLayout(first as LayoutViewModel, second as String)
        4 -> runItemTimer(first as SequentialItem, second as PlaylistViewModel)
        3 -> {
            (first as FlowCollector<Any?>).emit(scope)
            Unit
        }
        else -> fetchLoop(first as MessageSliderState, second as MutableState<List<String>>)
    }

    /**
     * The order of checks sets precedence. Video wall comes first, then playUntilEnds, then
     * duration.
     */
    private suspend fun runItemTimer(item: SequentialItem, vm: PlaylistViewModel) {
        val url = item.url
        // A missing duration counts as 0, so the item advances at once unless playUntilEnds is
        // set.
        val duration = item.duration ?: 0L
        // Check if this is a video wall item - if so, don't start the timer
        // The fullscreen playback will control when to advance the playlist
        if (item.lorraTroMode == true) {
            Log.d("PlaylistApp", "Video wall item detected - skipping playlist timer, will be controlled by fullscreen playback")
            return
        }

        // Check if this item wants to play until the content ends
        val playUntilEnds = item.playUntilEnds == true

        // If playUntilEnds is true, don't start a timer - let the content control when to advance
        if (playUntilEnds) {
            Log.d("PlaylistApp", "playUntilEnds is true for item in playlist '${vm.playlistName}': $url - letting content control advancement")
        } else if (duration <= 0) {
            // Without a duration, advance immediately
            Log.d("PlaylistApp", "Duration is ${duration}s and playUntilEnds is false for item in playlist '${vm.playlistName}': $url - advancing immediately")
            vm.advance()
        } else {
            Log.d("PlaylistApp", "Timer started for $duration" + "s for item in playlist '${vm.playlistName}': $url (skipSignal: ${vm.skipSignal.intValue})")
            // Duration is in seconds, so 30 waits 30000 ms before advancing.
            delay(duration * 1000L)
            // A paused zone keeps its item; resuming it starts the item's timer again.
            if (vm.isBusy.value) return
            Log.d("PlaylistApp", "Timer finished for item in playlist '${vm.playlistName}': $url - calling advanceToNext")
            vm.advance()
        }
    }

    private suspend fun loadLayout(vm: LayoutViewModel, code: String): Any? {
        try {
            // Get FCM token if available
            val fcmToken = withContext(Dispatchers.IO) {
                // Only the token lookup is moved to Dispatchers.IO. A null token just leaves its
                // parameter out of the query.
                LayoutViewModel.getFcmToken()
            }
            
            val deviceId = vm.getDeviceId()
            val deviceName = vm.getDeviceName()
            val appContext = vm.getContext()
            val dm = appContext.resources.displayMetrics
            val screenWidth = dm.widthPixels
            val screenHeight = dm.heightPixels

            // Build request URL with device name, FCM token, and screen resolution
            val urlBuilder = StringBuilder(AppPrefs.backendUrl("https://api.signage.example/api/public/layout/$code"))
            // deviceId is always present, so it takes the '?' and every later parameter starts
            // with '&'. Values are form-encoded, so "Lobby TV" is sent as "Lobby+TV".
            urlBuilder.append("?deviceId=${java.net.URLEncoder.encode(deviceId, "UTF-8")}")
            
            // Add FCM token if available
            if (fcmToken != null) {
                urlBuilder.append("&fcmToken=${java.net.URLEncoder.encode(fcmToken, "UTF-8")}")
            }
            
            // Add device name if available
            if (deviceName != null) {
                urlBuilder.append("&deviceName=${java.net.URLEncoder.encode(deviceName, "UTF-8")}")
            }
            
            // Add screen resolution
            urlBuilder.append("&screenWidth=${screenWidth}&screenHeight=${screenHeight}")
            
            val requestUrl = urlBuilder.toString()
            
            Log.d("LayoutVM", "Fetching layout with device registration")
            Log.d("LayoutVM", "Device ID: $deviceId")
            Log.d("LayoutVM", "Device Name: $deviceName")
            Log.d("LayoutVM", "FCM Token: ${if (fcmToken != null) "present" else "missing"}")
            Log.d("LayoutVM", "Screen Resolution: ${screenWidth}x${screenHeight}")

            val url = java.net.URL(requestUrl)
            val connection = url.openConnection() as java.net.HttpURLConnection

            connection.requestMethod = "GET"
            connection.connectTimeout = 10000 // 10 seconds
            connection.readTimeout = 15000    // 15 seconds
            connection.setRequestProperty("Accept", "application/json")
            connection.setRequestProperty("User-Agent", "MediaPlayer-Android/1.0")

            val responseCode = connection.responseCode
            Log.d("LayoutVM", "Backend response code: $responseCode")

            if (responseCode == 200) {
                val reader = BufferedReader(InputStreamReader(connection.inputStream))
                val response = reader.use { it.readText() }
                Log.d("LayoutVM", "Backend response: $response")

                return vm.parseLayout(response)
            } else {
                // Try to read error response body
                val errorStream = connection.errorStream ?: connection.inputStream
                val reader = BufferedReader(InputStreamReader(errorStream))
                val errorResponse = reader.use { it.readText() }
                
                if (responseCode == 403) {
                    // Device limit error - parse the error response
                    Log.e("LayoutVM", "Device limit error (403): $errorResponse")
                    try {
                        val errorData = JSONObject(errorResponse)
                        val isDeviceLimitExceeded = errorData.optBoolean("isDeviceLimitExceeded", false)
                        // An inactive device comes first, as in the repository's fetch.
                        if (errorData.optBoolean("isManuallyInactive", false)) {
                            throw Exception("⚠️ DEVICE INACTIVE\n\nDevice: ${errorData.optString("deviceName", "This device")}\n\n" +
                                    errorData.optString("message", "Device is inactive"))
                        }
                        
                        if (isDeviceLimitExceeded) {
                            val message = errorData.optString("message", "Device limit reached")
                            val currentDeviceName = errorData.optString("deviceName", "This device")
                            val plan = errorData.optString("plan", "your")
                            val deviceLimit = errorData.optInt("deviceLimit", 1)
                            val activeDevices = errorData.optInt("activeDevices", 0)
                            
                            // The catch below rethrows only messages containing "DEVICE LIMIT
                            // REACHED", so the header must keep that text. Plural example: limit 1
                            // gives "1 device", limit 3 gives "3 devices".
                            throw Exception("\uD83D\uDEAB DEVICE LIMIT REACHED\n\n" +
                                    "Device: ${currentDeviceName}\n" +
                                    "Plan: ${plan.uppercase()}\n" +
                                    "Limit: $deviceLimit device${if (deviceLimit > 1) "s" else ""}\n" +
                                    "Active devices: $activeDevices\n\n" +
                                    message)
                        }
                    } catch (e: Exception) {
                        // If parsing fails or it's not a device limit error, throw generic error
                        if (e.message?.contains("DEVICE LIMIT REACHED") == true || e.message?.contains("DEVICE INACTIVE") == true) {
                            throw e
                        }
                    }
                    // Generic 403 error
                    throw Exception("HTTP 403: Access denied")
                } else {
                    // Other errors - show user-friendly message
                    Log.e("LayoutVM", "Backend error response ($responseCode): $errorResponse")
                    // The JSON "message" is used when the body parses. Otherwise the raw body is
                    // shown after the status code.
                    val userMessage = try {
                        val errorData = JSONObject(errorResponse)
                        val message = errorData.optString("message", "Unknown error")
                        "HTTP $responseCode: $message"
                    } catch (e: Exception) {
                        "HTTP $responseCode: $errorResponse"
                    }
                    throw Exception(userMessage)
                }
            }

        } catch (e: Exception) {
            // Every failure, including the messages built above, is logged here and passed on
            // unchanged.
            Log.e("LayoutVM", "Network error fetching layout", e)
            throw e // Re-throw to let the calling code handle it
        }
    }

    private suspend fun fetchLoop(
        state: MessageSliderState,
        messages: MutableState<List<String>>,
    ) {
        val sourceType = state.sourceType
        val sourceUrl = state.sourceUrl
        val refreshInterval = state.refreshInterval
        val fallbackMessages = state.fallbackMessages

        // Only fetch if sourceType is not "manual" and sourceUrl is provided
        if (sourceType == "manual" || sourceUrl.isNullOrEmpty()) {
            Log.d("MessageSliderSlide", "\uD83D\uDCDD Using manual messages (sourceType: $sourceType)")
            return
        }

        Log.d("MessageSliderSlide", "\uD83C\uDF10 Starting external source fetch: $sourceType from $sourceUrl")
        // This loop has no exit of its own and runs until the coroutine is cancelled. The delay
        // below lies outside the try, so cancellation there is not caught.
        while (true) {
            try {
                Log.d("MessageSliderSlide", "\uD83D\uDD04 Fetching from $sourceType...")
                val fetchedMessages = fetchMessages(sourceType, sourceUrl)
                if (fetchedMessages.isNotEmpty()) {
                    messages.value = fetchedMessages
                    Log.d("MessageSliderSlide", "\u2705 Fetched ${fetchedMessages.size} messages from $sourceType: ${fetchedMessages.take(3)}")
                } else {
                    Log.w("MessageSliderSlide", "\u26A0\uFE0F No messages fetched from $sourceType, using fallback")
                    // Fall back to default messages if nothing was fetched
                    if (fallbackMessages.isNotEmpty()) {
                        messages.value = fallbackMessages
                    }
                }
            } catch (e: Exception) {
                Log.e("MessageSliderSlide", "\u274C Failed to fetch messages from $sourceType: ${e.message}", e)
                // Keep existing messages or use fallback
                if (fallbackMessages.isNotEmpty()) {
                    messages.value = fallbackMessages
                    Log.d("MessageSliderSlide", "Using fallback messages due to error")
                }
            }
            
            Log.d("MessageSliderSlide", "\u23F0 Next refresh in $refreshInterval seconds")
            // refreshInterval is in seconds, so 60 waits 60000 ms between fetches.
            delay(refreshInterval * 1000L)
        }
    }
}
