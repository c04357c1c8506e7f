/*
 * Posts a JSON acknowledgment for one backend request to the device events endpoint and reports
 * whether the backend answered HTTP 200. Each instance holds the request ID, a status string and
 * an optional error. send adds the device ID, a timestamp, optional playback times and metadata,
 * and does its network work on the IO dispatcher. The companion helpers choose the status and
 * metadata for immediate-play, player-control and volume-control commands, then build an AckSender
 * and call send in one step. Any exception is logged and turned into a false result instead of
 * being thrown.
 */
package app.ack

import android.content.Context
import app.playback.ScheduledItem
import app.storage.AppPrefs
import profiles.DeviceEventService

import android.util.Log

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Handles sending acknowledgment to the backend
 */
class AckSender(
    private val requestId: String,
    private val status: String,
    private val error: String?,
    private val deviceEventService: DeviceEventService
) {
    
    /**
     * Returns true only for response code 200, so other 2xx codes such as 201 or 204 count as
     * failure, as do other codes and any exception caught below.
     */
    suspend fun send(playbackStarted: String? = null, playbackFinished: String? = null, metadata: Map<String, Any>? = null): Boolean = withContext(Dispatchers.IO) {
        try {
            Log.d("DeviceEventService", "📤 Sending ACK to backend")
            Log.d("DeviceEventService", "Request ID: $requestId")
            Log.d("DeviceEventService", "Status: $status")
            if (error != null) Log.d("DeviceEventService", "Error: $error")
            
            // Get device ID
            val deviceId = try {
                // The ID is read through deviceEventService.context. If the lookup throws, the
                // catch supplies "unknown_device_" plus the current epoch milliseconds instead.
                android.provider.Settings.Secure.getString(
                    deviceEventService.context.contentResolver, 
                    android.provider.Settings.Secure.ANDROID_ID
                )
            } catch (e: Exception) {
                Log.e("DeviceEventService", "Failed to get device ID", e)
                "unknown_device_${System.currentTimeMillis()}"
            }
            
            // AppPrefs.backendUrl is given the default events URL. openConnection only creates the
            // connection object; the request goes out once the output stream is opened below.
            val connection = URL(AppPrefs.backendUrl("https://api.player-backend.example/api/device/events")).openConnection() as HttpURLConnection
            
            // Optional fields are left out when they are null rather than sent as JSON null. The
            // timestamp is Instant.toString, which is ISO-8601 in UTC with a trailing Z.
            val json = JSONObject().apply {
                put("requestId", requestId)
                put("deviceId", deviceId)
                put("status", status)
                put("timestamp", java.time.Instant.now().toString())
                if (error != null) put("error", error)
                if (playbackStarted != null) put("playbackStarted", playbackStarted)
                if (playbackFinished != null) put("playbackFinished", playbackFinished)
                if (metadata != null) put("metadata", JSONObject(metadata))
            }
            
            // Timeouts are in milliseconds, so connect waits 10 s and read waits 15 s. doOutput
            // must be true before writing a request body.
            connection.apply {
                requestMethod = "POST"
                connectTimeout = 10_000
                readTimeout = 15_000
                setRequestProperty("Content-Type", "application/json")
                setRequestProperty("Accept", "application/json")
                setRequestProperty("User-Agent", "PlayerAndroidApp/1.0")
                doOutput = true
            }
            
            // Send the request
            OutputStreamWriter(connection.outputStream).use { writer ->
                writer.write("$json")
                writer.flush()
            }
            
            // Reading responseCode blocks until the status line arrives, and it does not throw for
            // 4xx or 5xx codes.
            val responseCode = connection.responseCode
            Log.d("DeviceEventService", "ACK Response code: $responseCode")
            
            if (responseCode == 200) {
                val response = BufferedReader(InputStreamReader(connection.inputStream)).use { it.readText() }
                Log.d("DeviceEventService", "✅ ACK sent successfully: $response")
                return@withContext true
            } else {
                // errorStream is null when the server sent no error body. The code then falls back
                // to inputStream, and if that throws, the outer catch returns false.
                val errorResponse = BufferedReader(InputStreamReader(connection.errorStream ?: connection.inputStream)).use { it.readText() }
                Log.e("DeviceEventService", "❌ ACK failed ($responseCode): $errorResponse")
                return@withContext false
            }
            
        } catch (e: Exception) {
            Log.e("DeviceEventService", "❌ Error sending ACK", e)
            return@withContext false
        }
    }

    /**
     * Each helper builds a new DeviceEventService and AckSender per call. In sendImmediatePlayAck,
     * success with detail "p1" sends status "started", no error, a playbackStarted time and
     * metadata playlistId "p1". Failure with detail "timeout" sends status "failed", error
     * "timeout" and the item's own playlistId. orEmpty turns a null playlistId into "".
     */
    companion object {
        /**
         * "started" with the zone in metadata when playback began, else "failed" with the error.
         */
        suspend fun sendImmediatePlayAck(context: Context, requestId: String, success: Boolean, item: ScheduledItem, detail: String?) =
            AckSender(requestId, if (success) "started" else "failed", if (success) null else detail, DeviceEventService(context)).send(
                playbackStarted = if (success) java.time.Instant.now().toString() else null,
                metadata = mapOf("mediaItemName" to item.name, "playlistId" to (if (success) detail else item.playlistId).orEmpty())
            )

        /**
         * Sends status "executed" or "failed" with commandType "player_control". Unlike the
         * immediate-play ack, error is passed through even when success is true.
         */
        suspend fun sendPlayerControlAck(context: Context, requestId: String, success: Boolean, error: String?) =
            sendControlAck(context, requestId, success, error, "player_control")

        suspend fun sendVolumeControlAck(context: Context, requestId: String, success: Boolean, error: String?) =
            sendControlAck(context, requestId, success, error, "volume_control")

        /**
         * Shared body for both control acks; only the commandType metadata value differs between
         * them.
         */
        private suspend fun sendControlAck(context: Context, requestId: String, success: Boolean, error: String?, commandType: String) =
            AckSender(requestId, if (success) "executed" else "failed", error, DeviceEventService(context)).send(metadata = mapOf("commandType" to commandType))
    }
}
