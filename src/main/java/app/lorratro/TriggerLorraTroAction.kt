package app.lorratro

import app.layout.SequentialItem
import app.layout.LorraTroCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Trigger video wall action to backend.
 *
 * When a media item is set as video wall trigger, this sends a request to
 * the backend and reports the result on the main thread.
 *
 * The callback hears whether the trigger started or failed.
 */
suspend fun triggerLorraTroAction(
    layoutCode: String,
    deviceId: String,
    lorraTroId: String,
    mediaItem: SequentialItem,
    onResult: LorraTroCallback
) {
    // A null duration is sent as 30. For example, an item with no duration triggers with duration
    // = 30.
    val duration = mediaItem.duration ?: 30L

    // Trigger immediate video wall content
    val success = withContext(Dispatchers.IO) {
        // Moved to IO because the request uses a blocking execute().
        triggerLorraTroRequest(
            layoutCode = layoutCode,
            deviceId = deviceId,
            lorraTroId = lorraTroId,
            mediaId = mediaItem.id,
            mediaUrl = mediaItem.url,
            mediaType = mediaItem.type,
            duration = duration
        )
    }

    // The result, true or false, is always delivered on Main so the callback can touch UI.
    withContext(Dispatchers.Main) {
        if (success) onResult.onLorraTroStarted(lorraTroId) else onResult.onLorraTroFailed(lorraTroId, "Video wall trigger failed")
    }
}
