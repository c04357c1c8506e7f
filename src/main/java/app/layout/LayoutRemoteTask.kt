/*
 * Starts video wall playback through a backend action and loads layouts from the backend over
 * HTTP. triggerLorraTro acts only on items with lorraTroMode set and a non-null lorraTroId. It
 * launches triggerLorraTroAction on an IO coroutine, whose callback either asks the
 * PlaylistViewModel to play the item by id or advances past it. fetchLayout sends a GET with the
 * device parameters and returns the body on HTTP 200. Any other status becomes a failure message,
 * with dedicated text for 403 bodies that flag an inactive device or an exceeded device limit.
 */
package app.layout

import android.util.Log
import app.storage.AppPrefs
import app.lorratro.triggerLorraTroAction
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Trigger video wall via backend API
 */
internal suspend fun triggerLorraTro(
    layoutCode: String?,
    deviceId: String?,
    item: SequentialItem,
    sequentialInterface: PlaylistViewModel
) {
    // Items without lorraTroMode fall through with no action and no log.
    if (item.lorraTroMode) {
        val lorraTroId = item.lorraTroId
        // A missing id only logs; unlike the failure callback, the playlist is not advanced here.
        if (lorraTroId == null) {
            Log.e("LorraTro", "❌ Cannot trigger video wall: lorraTroId is null")
        } else {
            Log.d("LorraTro", "🎬 Video wall item detected!")
            Log.d("LorraTro", "   Item: ${item.name}")
            Log.d("LorraTro", "   LorraTroId: $lorraTroId")
            Log.d("LorraTro", "   Type: ${item.type}")
            Log.d("LorraTro", "   URL: ${item.url}")

            // Call backend API to trigger the video wall playback
            if (!layoutCode.isNullOrEmpty() && !deviceId.isNullOrEmpty()) {
                Log.d("LorraTro", "🚀 Triggering video wall via backend...")
                Log.d("LorraTro", "   Layout Code: $layoutCode")
                Log.d("LorraTro", "   Device ID: $deviceId")
                Log.d("LorraTro", "   Video Wall ID: $lorraTroId")
                Log.d("LorraTro", "   Media Item ID: ${item.id}")

                Log.d("LorraTro", "📝 Stored last triggered mediaItemId: ${item.id}")

                // A fresh scope is created for each call and is not tied to any lifecycle, so
                // triggerLorraTro returns without waiting for the backend result.
                CoroutineScope(Dispatchers.IO).launch {
                    triggerLorraTroAction(
                        layoutCode = layoutCode,
                        deviceId = deviceId,
                        lorraTroId = lorraTroId,
                        mediaItem = item,
                        onResult = object : LorraTroCallback {
                            override fun onLorraTroStarted(commandId: String) {
                                // Start host device playback through the zone's sequential playback interface
                                Log.d("LorraTro", "🎥 Starting host video wall playback: ${item.name}")

                                // The zone is the item's own playlist, so the item id picks what
                                // it plays.
                                sequentialInterface.requestSequentialVideoPlay(item.id)
                            }

                            // Advancing on failure moves the playlist past this item, so it is not
                            // left waiting on a playback start that never comes.
                            override fun onLorraTroFailed(commandId: String, error: String) {
                                Log.e("LorraTro", "❌ Video wall trigger failed: $error")
                                sequentialInterface.advance()
                            }

                            // Stop notifications are deliberately ignored here.
                            override fun onLorraTroStopped(commandId: String) {}
                        }
                    )
                }
            } else {
                if (layoutCode.isNullOrEmpty()) {
                    Log.e("LorraTro", "❌ Cannot trigger video wall: layoutCode is null or empty")
                } else {
                    Log.e("LorraTro", "❌ Cannot trigger video wall: deviceId is null or empty")
                }
            }
        }
    }
}

/**
 * Fetches the layout for the given code and returns the response body,
 * or a failure describing the backend or network error.
 */
internal suspend fun fetchLayout(
    code: String,
    deviceId: String,
    fcmToken: String?,
    deviceName: String?
): Result<String> = withContext(Dispatchers.IO) {
    try {
        // The layout code is inserted into the path without URL encoding, unlike the query values
        // below.
        val baseUrl = AppPrefs.backendUrl("https://api.layout-service.example/api/public/layout/$code")
        val url = StringBuilder().apply {
            append(baseUrl)
            append("?deviceId=")
            // URLEncoder form-encodes the value, so a device id of "a b&c" is sent as "a+b%26c".
            append(URLEncoder.encode(deviceId, "UTF-8"))
            // A null token or name drops the parameter entirely, while an empty string still
            // appends "&fcmToken=" with no value.
            if (fcmToken != null) {
                append("&fcmToken=")
                append(URLEncoder.encode(fcmToken, "UTF-8"))
            }
            if (deviceName != null) {
                append("&deviceName=")
                append(URLEncoder.encode(deviceName, "UTF-8"))
            }
        }.toString()
        Log.d("LayoutRepository", "Fetching layout: $code for device: $deviceId")

        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        // Timeouts are in milliseconds, giving 10 s to connect and 15 s per read; a timeout throws
        // and is returned by the outer catch.
        connection.connectTimeout = 10000
        connection.readTimeout = 15000
        connection.setRequestProperty("Accept", "application/json")
        connection.setRequestProperty("User-Agent", "MediaPlayer-Android/1.0")

        // Reading responseCode sends the request, and only exactly 200 counts as success, so any
        // other 2xx status takes the error path.
        val responseCode = connection.responseCode
        if (responseCode == 200) {
            val body = BufferedReader(InputStreamReader(connection.inputStream)).use { it.readText() }
            Log.d("LayoutRepository", "✓ Layout fetched successfully")
            Result.success(body)
        } else {
            // errorStream can be null, in which case inputStream is read instead; for status codes
            // of 400 and above that call throws, which ends in the outer catch.
            val errorBody = BufferedReader(
                InputStreamReader(connection.errorStream ?: connection.inputStream)
            ).use { it.readText() }
            Log.e("LayoutRepository", "✗ Backend error ($responseCode): $errorBody")

            // A 403 may describe an inactive device or an exceeded device limit
            if (responseCode == 403) {
                // A non-JSON 403 body is only logged here and then falls through to the generic
                // message below.
                try {
                    val json = JSONObject(errorBody)
                    val isDeviceLimitExceeded = json.optBoolean("isDeviceLimitExceeded", false)
                    // The inactive flag is checked first, so a body that sets both flags yields
                    // the inactive message.
                    if (json.optBoolean("isManuallyInactive", false)) {
                        val message = json.optString("message", "Device is inactive")
                        val name = json.optString("deviceName", "This device")
                        json.optString("adminUrl", "")
                        val errorMessage = "⚠️ DEVICE INACTIVE\n\n" + "Device: $name\n\n" + message
                        return@withContext Result.failure(Exception(errorMessage))
                    }
                    if (isDeviceLimitExceeded) {
                        val message = json.optString("message", "Device limit reached")
                        val name = json.optString("deviceName", "This device")
                        val plan = json.optString("plan", "your")
                        val deviceLimit = json.optInt("deviceLimit", 1)
                        val activeDevices = json.optInt("activeDevices", 0)
                        // The plan is shown upper-cased, for example "pro" becomes "PRO"; a
                        // deviceLimit of 3 gives "Limit: 3 devices", while 1 or 0 gives the
                        // singular "device".
                        val errorMessage = StringBuilder("🚫 DEVICE LIMIT REACHED\n\n")
                            .append("Device: $name\n")
                            .append("Plan: ${plan.uppercase()}\n")
                            .append("Limit: $deviceLimit device${if (deviceLimit > 1) "s" else ""}\n")
                            .append("Active devices: $activeDevices\n\n")
                            .append(message)
                            .toString()
                        return@withContext Result.failure(Exception(errorMessage))
                    }
                } catch (e: Exception) {
                    Log.w("LayoutRepository", "Failed to parse 403 error JSON: ${e.message}")
                }
            }

            // A 404 body of {"message":"Not found"} gives "HTTP 404: Not found"; JSON without a
            // message gives "Unknown error", and a non-JSON body is used verbatim.
            val errorMessage = try {
                JSONObject(errorBody).optString("message", "Unknown error")
            } catch (e: Exception) {
                errorBody
            }
            Result.failure(Exception("HTTP $responseCode: $errorMessage"))
        }
    } catch (e: Exception) {
        // Network, URL and stream exceptions are returned as a failure rather than rethrown.
        Log.e("LayoutRepository", "✗ Network error: ${e.message}", e)
        Result.failure(e)
    }
}
