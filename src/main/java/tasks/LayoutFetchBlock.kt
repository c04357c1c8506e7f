/*
 * Wraps one fetchLayout call as a suspend function of a CoroutineScope; the scope is unused and
 * fetchLayout's Result is returned unchanged.
 */
package tasks

import app.layout.fetchLayout
import kotlinx.coroutines.CoroutineScope

/**
 * The heartbeat's layout request for a device.
 */
class LayoutFetchBlock(
    private val code: String,
    private val deviceId: String,
    private val fcmToken: String?,
    private val deviceName: String?
) : suspend (CoroutineScope) -> Result<Any?> {
    override suspend fun invoke(scope: CoroutineScope): Result<Any?> = fetchLayout(code, deviceId, fcmToken, deviceName)
}
