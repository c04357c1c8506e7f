package tasks

import app.playlist.AppTaskLambda
import io.ixretia.player.services.HeartbeatService
import kotlinx.coroutines.launch

/**
 * One heartbeat: sends it while the loop runs and the service knows its layout and device, then
 * comes back after 120 s.
 */
class HeartbeatTick(private val service: HeartbeatService) : Runnable {
    override fun run() {
        if (!service.loopRunning) return
        val layoutCode = service.layoutCode
        val deviceId = service.deviceId
        if (layoutCode != null && deviceId != null) {
            service.scope.launch { AppTaskLambda(4, layoutCode, deviceId, service)() }
        }
        service.handler.postDelayed(this, 120_000L)
    }
}
