/*
 * Runs one of four suspend tasks picked by caseIndex. Each task gets its inputs by casting the
 * three untyped constructor arguments, so the arguments must match the types that case expects or
 * invoke throws ClassCastException. Case 1 pipes a ChannelFlow into a collector. Case 2 loads a
 * layout for a LayoutViewModel, sets up playback, saves the code and device id, stores a token and
 * starts the heartbeat. Case 3 reports an unknown action. Any other index sends one heartbeat and
 * stops the HeartbeatService when the error shows the device is blocked.
 */
package app.playlist

import app.heartbeat.HeartbeatStarter
import app.layout.Layout
import app.layout.LayoutViewModel
import app.playback.PlaybackLayoutInfo
import android.content.Intent
import android.os.Build
import android.util.Log
import io.ixretia.player.scheduling.PlaybackController
import io.ixretia.player.services.HeartbeatService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.withContext

/**
 * The role of each argument depends on the case; case 2 never reads firstArg and takes the view
 * model from secondArg and the code from thirdArg.
 */
internal class AppTaskLambda(
    private val caseIndex: Int,
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val thirdArg: Any?,
) {
    suspend operator fun invoke() {
        when (caseIndex) {
            1 -> {
                val scope = firstArg as CoroutineScope
                val next = secondArg as FlowCollector<Any?>
                @OptIn(InternalCoroutinesApi::class)
                val source = thirdArg as ChannelFlow<Any?>
                @OptIn(InternalCoroutinesApi::class)
                val data = source.produceImpl(scope)
                next.emitAll(data)
            }
            2 -> {
                val layoutCode = thirdArg as String
                val viewModel = secondArg as LayoutViewModel
                val store = viewModel.store
                val isLoading = viewModel.isLoading

                // isLoading is set first and reset in finally, so it is false again on every exit,
                // thrown exceptions included; clearing the old error lets a retry start clean.
                isLoading.value = true
                viewModel.setError(null)

                try {
                    Log.d("LayoutVM", "Loading layout from backend with code: $layoutCode")

                    // Load layout from backend
                    val layout = withContext(Dispatchers.IO, SuspendTaskLambda(5, viewModel, layoutCode)) as Layout?

                    if (layout != null) {
                        viewModel.layoutState.value = layout
                        Log.d("LayoutVM", "Loaded layout '${layout.code}' with ${layout.playlists.size} playlists")

                        // Initialize components
                        viewModel.createZonePlayers()
                        viewModel.initializeScheduler(layout)

                        val deviceId = viewModel.getDeviceId()

                        // Save layout code and device id
                        store.saveLayoutCode(layoutCode)
                        store.saveDeviceId(deviceId)

                        PlaybackLayoutInfo.setLayoutInfo(layoutCode, deviceId)

                        // Fetch and store FCM token
                        val token = withContext(Dispatchers.IO) { LayoutViewModel.getFcmToken() }
                        // A null token skips the write, which leaves any previously stored
                        // fcm_token in place.
                        if (token != null) {
                            store.prefs.edit().putString("fcm_token", token).apply()
                        }

                        // Start heartbeat service
                        HeartbeatStarter.start(viewModel.getContext(), layoutCode, deviceId)
                        Log.d("LayoutVM", "Heartbeat service started")
                    } else {
                        viewModel.setError("Failed to load layout")
                    }
                } catch (e: Exception) {
                    Log.e("LayoutVM", "Error loading layout by code", e)
                    // The message checks run in order and the first match wins. For example, a
                    // message containing both "404" and "network" yields "Layout code not found",
                    // while an IOException whose message matches none of the earlier phrases
                    // yields the network text. Device-inactive and limit messages are shown
                    // verbatim.
                    viewModel.setError(
                        when {
                            e.message?.contains("DEVICE INACTIVE") == true ->
                                e.message
                            e.message?.contains("DEVICE LIMIT REACHED") == true ->
                                e.message
                            e.message?.contains("404") == true ->
                                "Layout code not found"
                            e.message?.contains("Too many") == true ->
                                "Too many attempts. Please try again later."
                            e.message?.contains("network") == true || e is java.io.IOException ->
                                "Network error. Check your connection."
                            else -> "Failed to load layout: ${e.message}"
                        }
                    )
                } finally {
                    isLoading.value = false
                }
            }
            3 -> {
                val controller = firstArg as PlaybackController
                val deviceEventService = controller.deviceEventService
                deviceEventService.reportEvent(secondArg as String, "Unknown action: ${thirdArg as String}", null, null)
            }
            else -> {
                val layoutCode = firstArg as String
                val deviceId = secondArg as String
                val service = thirdArg as HeartbeatService
                try {
                    Log.d("HeartbeatService", "Sending heartbeat for layout: $layoutCode, device: $deviceId")
                    val layoutRepository = service.layoutFetcher
                    val deviceName = Build.MODEL ?: "Android Device"
                    val fcmToken = service.prefsHelper.prefs.getString("fcm_token", null)
                    // fetchLayout returns a Result, so a failed heartbeat is read through
                    // exceptionOrNull; an exception escaping the call is caught below and only
                    // logged, which leaves the service running.
                    val heartbeatResult = layoutRepository.fetchLayout(layoutCode, deviceId, deviceName, fcmToken)

                    val error = heartbeatResult.exceptionOrNull()
                    if (error == null) {
                        Log.d("HeartbeatService", "✓ Heartbeat sent successfully")
                    } else {
                        Log.w("HeartbeatService", "✗ Heartbeat failed: ${error.message}")

                        // Check if device is blocked/403
                        if (error.message?.contains("403") == true ||
                            error.message?.contains("DEVICE LIMIT") == true ||
                            error.message?.contains("Device limit reached") == true ||
                            error.message?.contains("DEVICE INACTIVE") == true ||
                            error.message?.contains("marked as inactive") == true) {

                            Log.e("HeartbeatService", "🚫 Device blocked or inactive - stopping heartbeat service")

                            // Broadcast error to MainActivity
                            val errorMessage = error.message ?: "Device access denied"

                            val intent = Intent("io.ixretia.player.DEVICE_LIMIT_ERROR").apply {
                                putExtra("errorMessage", errorMessage)
                                // setPackage restricts delivery to receivers inside the service's
                                // own app.
                                setPackage(service.packageName)
                            }
                            service.sendBroadcast(intent)
                            Log.d("HeartbeatService", "Broadcasted device limit error to MainActivity")

                            service.loopRunning = false
                            // removeCallbacks drops any heartbeatTask already queued on the
                            // handler, and loopRunning is cleared before stopSelf runs.
                            service.handler.removeCallbacks(service.heartbeatTask)
                            service.stopSelf()
                        }
                    }
                } catch (e: Exception) {
                    Log.e("HeartbeatService", "✗ Heartbeat error: ${e.message}", e)
                }
            }
        }
    }
}
