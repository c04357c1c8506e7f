/*
 * Runs a heartbeat loop as a started, unbound Android service. onCreate loads the layout code and
 * device id from AppPrefs. onStartCommand lets intent extras replace them and posts the
 * HeartbeatTick to the main-thread Handler once. onDestroy clears the flag, removes any queued
 * tick and cancels the IO coroutine scope. HeartbeatTick is given the service itself, so these
 * public fields are the state it works with.
 */
package io.ixretia.player.services

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import app.storage.AppPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import profiles.ProfileInstallerOps
import tasks.HeartbeatTick

class HeartbeatService : Service() {
    val handler = Handler(Looper.getMainLooper())
    /**
     * With SupervisorJob, one failed child coroutine does not cancel the others.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    lateinit var layoutFetcher: ProfileInstallerOps
    lateinit var prefsHelper: AppPrefs

    var layoutCode: String? = null
    var deviceId: String? = null
    var loopRunning = false
    /**
     * The tick is created before onCreate sets the lateinit fields. It is only posted from
     * onStartCommand, which runs after onCreate.
     */
    val heartbeatTask = HeartbeatTick(this)

    override fun onCreate() {
        super.onCreate()
        Log.d("HeartbeatService", "HeartbeatService created (interval: 120000ms)")

        layoutFetcher = ProfileInstallerOps(28)
        prefsHelper = AppPrefs(applicationContext)
        layoutCode = prefsHelper.prefs.getString("layout_code", null)
        deviceId = prefsHelper.prefs.getString("device_id", null)

        Log.d("HeartbeatService", "Loaded from prefs: layoutCode=$layoutCode, deviceId=$deviceId")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("HeartbeatService", "HeartbeatService destroyed")
        loopRunning = false
        handler.removeCallbacks(heartbeatTask)
        scope.cancel(null)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("HeartbeatService", "onStartCommand called")

        intent?.getStringExtra("layoutCode")?.let {
            layoutCode = it
            Log.d("HeartbeatService", "Updated layoutCode to: $it")
        }
        intent?.getStringExtra("deviceId")?.let {
            deviceId = it
            Log.d("HeartbeatService", "Updated deviceId to: $it")
        }

        // Repeated start commands still update the codes above but never post a second tick chain.
        if (!loopRunning) {
            loopRunning = true
            handler.post(heartbeatTask)
            Log.d("HeartbeatService", "Heartbeat loop started")
        }
        // After the system kills and restarts the service it may pass a null intent, and then the
        // values loaded from prefs stay in use.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
