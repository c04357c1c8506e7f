package app.playlist

import android.net.Uri
import android.view.InputEvent
import measurement.ActionHandler
import measurement.DeletionRequest
import measurement.WebSourceRequest
import measurement.WebTriggerRequest
import futures.ListenableResult
import helpers.CloseableHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Exposes manager calls as ListenableResult futures.
 */
class MeasurementRegistrar(
    val manager: ActionHandler,
) {
    fun deleteMeasurementData(deletionRequest: DeletionRequest): ListenableResult {
        throw NullPointerException()
    }

    /**
     * Each call starts its own CoroutineScope on Dispatchers.Default. Nothing here cancels that
     * scope, so the returned future is the only handle on the work.
     */
    fun startRegistration(): ListenableResult {
        return CloseableHelper.asListenableFuture(
            CoroutineScope(Dispatchers.Default).async(
                block = DelayedActionLambda(this, null, 0)
            )
        )
    }

    fun registerClickEvent(
        attributionSource: Uri,
        event: InputEvent?,
    ): ListenableResult {
        return CloseableHelper.asListenableFuture(
            CoroutineScope(Dispatchers.Default).async(
                block = AppTaskLambda(this, attributionSource, event, null, 0)
            )
        )
    }

    fun registerTrigger(trigger: Uri): ListenableResult {
        // Kind 0 of SuspendTaskLambda forwards the Uri to manager.registerTrigger.
        return CloseableHelper.asListenableFuture(
            CoroutineScope(Dispatchers.Default).async(
                block = SuspendTaskLambda(0, this, trigger)
            )
        )
    }

    fun registerWebSource(request: WebSourceRequest): ListenableResult {
        throw NullPointerException()
    }

    fun registerWebTrigger(request: WebTriggerRequest): ListenableResult {
        throw NullPointerException()
    }
}
