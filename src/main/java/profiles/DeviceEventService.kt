/*
 * Turns command outcomes into status reports: each method passes an id, a status string, an
 * optional reason and optional metadata to a new AckSender bound to this service, then returns the
 * result of its send.
 */
package profiles

import android.content.Context
import app.ack.AckSender

/**
 * Reports acknowledgements and device events to the backend, each through an [AckSender].
 */
class DeviceEventService(val context: Context) {
    suspend fun reportAck(requestId: String) = AckSender(requestId, "received", null, this).send()

    suspend fun reportNack(requestId: String, reason: String) = AckSender(requestId, "failed", reason, this).send()

    suspend fun reportExecuted(requestId: String, commandType: String) =
        AckSender(requestId, "executed", null, this).send(metadata = mapOf("commandType" to commandType))

    /**
     * A null exception message becomes "Unknown error", so the reason passed on is never null.
     */
    suspend fun reportSendFailure(requestId: String, error: Exception) =
        AckSender(requestId, "failed", error.message ?: "Unknown error", this).send()

    suspend fun reportWidgetError(requestId: String, widgetId: String, message: String) =
        AckSender(requestId, "failed", message, this).send(metadata = mapOf("widgetId" to widgetId))

    /**
     * Null payload values are dropped before sending, so a payload holding only nulls goes out as
     * an empty map, while a null payload stays null.
     */
    suspend fun reportEvent(
        id: String,
        event: String,
        startTime: String? = null,
        endTime: String? = null,
        payload: Map<String, Any?>? = null
    ) = AckSender(id, event, null, this).send(startTime, endTime, payload?.filterValues { it != null }?.mapValues { it.value!! })

    suspend fun reportError(id: String, message: String, startTime: String?, endTime: String?) =
        AckSender(id, "error", message, this).send(startTime, endTime)
}
