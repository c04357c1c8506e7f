package app.lorratro

import android.util.Log
import app.layout.LorraTroCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Scheduled video wall trigger.
 *
 * Sends the trigger request and notifies the callback on the main thread
 * only when the request fails.
 */
suspend fun scheduledLorraTroTrigger(
    layoutCode: String,
    deviceId: String,
    lorraTroId: String,
    mediaItemId: String,
    mediaUrl: String,
    mediaType: String,
    duration: Long,
    onFailure: LorraTroCallback   // only called on failure
) {
    // Runs on IO because the request call blocks.
    val success = withContext(Dispatchers.IO) {
        triggerLorraTroRequest(
            layoutCode = layoutCode,
            deviceId = deviceId,
            lorraTroId = lorraTroId,
            mediaId = mediaItemId,
            mediaUrl = mediaUrl,
            mediaType = mediaType,
            duration = duration
        )
    }

    // On success the result is only logged; onFailure is never invoked.
    if (success) {
        Log.d("LorraTro", "✅ Scheduled video wall triggered successfully")
    } else {
        // The callback always receives false here, on Main.
        withContext(Dispatchers.Main) { onFailure.onLorraTroFailed(lorraTroId, "Video wall trigger failed") }
    }
}
