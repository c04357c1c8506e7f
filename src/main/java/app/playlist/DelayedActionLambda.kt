/*
 * Runs one of two delayed UI actions picked by caseIndex: case 1 hides a MainActivity's number
 * overlay after its overlay duration, and any other index waits 100 ms and then requests focus.
 */
package app.playlist

import androidx.compose.ui.focus.FocusRequester
import io.ixretia.player.MainActivity
import kotlinx.coroutines.delay

internal class DelayedActionLambda(
    private val caseIndex: Int,
    private val captured: Any,
) {
    suspend operator fun invoke(): Any? {
        when (caseIndex) {
            1 -> {
                val activity = captured as MainActivity
                val delayMs = activity.overlayDurationMs.value
                // The duration is read once before the delay, so changing it during the wait does
                // not extend this wait.
                delay(delayMs)
                activity.showNumberOverlay.value = false
            }
            else -> {
                val requester = captured as FocusRequester
                try {
                    delay(100L)
                    requester.requestFocus()
                } catch (e: Exception) {
                    // Can't request focus
                }
            }
        }
        return Unit
    }
}
