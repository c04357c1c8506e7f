/*
 * Posts one video wall trigger to the backend as JSON and reduces the outcome to a Boolean. The
 * call blocks its thread; the callers shown here run it on Dispatchers.IO. A non-2xx status and
 * any thrown exception both give false.
 */
package app.lorratro

import android.util.Log
import app.storage.AppPrefs
import okhttp3.OkHttpClient
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * One client serves every call, so OkHttp can reuse its connection pool.
 */
private val httpClient = OkHttpClient()

/**
 * Send video wall trigger request to backend.
 *
 * Returns true if the backend answered with a successful status.
 */
suspend fun triggerLorraTroRequest(
    layoutCode: String,
    deviceId: String,
    lorraTroId: String,
    mediaId: String,
    mediaUrl: String,
    mediaType: String,
    duration: Long
): Boolean {
    return try {
        Log.d("LorraTro", "📡 Sending trigger request to backend...")

        val json = JSONObject().apply {
            put("layoutCode", layoutCode)
            put("deviceId", deviceId)
            put("lorraTroId", lorraTroId)
            put("mediaItemId", mediaId)
            put("mediaUrl", mediaUrl)
            put("mediaType", mediaType)
            put("duration", duration)
        }

        Log.d("LorraTro", "📦 Payload: $json")

        val body = json.toString()
            .toRequestBody("application/json; charset=utf-8".toMediaType())

        val request = Request.Builder()
            .url(AppPrefs.backendUrl("https://api.lorratro.example/api/video-walls/trigger"))
            .post(body)
            .build()

        val response = httpClient.newCall(request).execute()
        // The body is read before close, since close releases the connection.
        val responseBody = response.body?.string()

        if (response.isSuccessful) {
            Log.d("LorraTro", "✅ Video wall triggered successfully!")
            Log.d("LorraTro", "   Response: $responseBody")
            response.close()
            true
        } else {
            Log.e("LorraTro", "❌ Video wall trigger failed!")
            Log.e("LorraTro", "   Status: ${response.code}")
            Log.e("LorraTro", "   Response: $responseBody")
            response.close()
            false
        }
    } catch (e: Exception) {
        Log.e("LorraTro", "❌ Error triggering video wall", e)
        false
    }
}
