package app.lorratro

import app.layout.LorraTroCallback
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Guards video-wall commands: a request id is taken once, and a command older than the last one
 * taken is stale. Also starts scheduled video-wall triggers and ends them after their duration.
 */
object RequestDeduplicator {
    private val seenRequestIds = HashSet<String>()
    private var lastAcceptedTime: Long? = null

    /**
     * True when the request should be processed. The timestamp is epoch millis or an ISO-8601
     * instant; one that can't be read doesn't count as stale.
     */
    @Synchronized
    fun tryRegister(requestId: String, timestamp: String): Boolean {
        if (requestId in seenRequestIds) return false
        val time = timestamp.toLongOrNull() ?: runCatching { Instant.parse(timestamp).toEpochMilli() }.getOrNull()
        val last = lastAcceptedTime
        if (time != null && last != null && time < last) return false
        seenRequestIds.add(requestId)
        if (time != null) lastAcceptedTime = time
        return true
    }

    fun triggerScheduledLorraTro(
        layoutCode: String,
        deviceId: String,
        lorraTroId: String,
        mediaItemId: String,
        mediaUrl: String,
        mediaType: String,
        duration: Int,
        callback: LorraTroCallback
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            scheduledLorraTroTrigger(layoutCode, deviceId, lorraTroId, mediaItemId, mediaUrl, mediaType, duration.toLong(), callback)
            // The wall plays for the item's duration; then the host's zone is given back.
            delay(duration * 1000L)
            withContext(Dispatchers.Main) { callback.onLorraTroStopped(lorraTroId) }
        }
    }
}
