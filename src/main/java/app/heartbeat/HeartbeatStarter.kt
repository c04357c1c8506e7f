package app.heartbeat

import android.content.Context
import android.content.Intent
import io.ixretia.player.services.HeartbeatService

/**
 * Starts the heartbeat for a loaded layout. It is a plain started service: it never goes to the
 * foreground.
 */
object HeartbeatStarter {
    fun start(context: Context, layoutCode: String, deviceId: String?) {
        val intent = Intent(context, HeartbeatService::class.java)
            .putExtra("layoutCode", layoutCode)
            .putExtra("deviceId", deviceId)
        context.startService(intent)
    }
}
