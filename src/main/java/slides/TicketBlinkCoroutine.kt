/*
 * Builds a suspend block that plays the default notification sound for a newly shown ticket and
 * then pulses an Animatable between full opacity and 0.3 for about ten seconds. The block does
 * nothing when the ticket is null. The caller supplies the context and the Animatable and runs the
 * block in a coroutine; the same Animatable's value drives the alpha of the current ticket row
 * elsewhere.
 */
package slides

import android.content.Context
import android.media.RingtoneManager
import android.util.Log
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

// 🎫 LAMBDA P/ TICKET BLINK COROUTINE
val ticketBlinkCoroutineLambda = { ticket: CurrentTicket?, context: Context, blinkAnimatable: Animatable<Float, AnimationVector1D> ->
    val blink: suspend CoroutineScope.() -> Unit = {
        if (ticket != null) {
            val ticketNumber = ticket.number
            val ticketPrefix = ticket.servicePrefix

            Log.d("TicketingSlide", "New ticket detected: $ticketPrefix$ticketNumber - Playing sound and starting blink")

            // Play notification sound
            try {
                // Sound lookup and playback sit inside the try, so any exception here, including a
                // null ringtone, is only logged and the blink still runs.
                val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val ringtone = RingtoneManager.getRingtone(context, notification)
                ringtone.play()
                Log.d("TicketingSlide", "Sound played for ticket: $ticketPrefix$ticketNumber")
            } catch (e: Exception) {
                Log.e("TicketingSlide", "Failed to play sound", e)
            }

            // Snapping sets full opacity without animating, so each run begins its pulse from 1
            // even if a previous run stopped midway.
            blinkAnimatable.snapTo(1f)

            // Animate for 10 seconds
            val startTime = System.currentTimeMillis()
            val duration = 10000L // 10 seconds

            // Elapsed time is checked only between cycles of 500 ms out plus 500 ms in. After 10
            // cycles about 10000 ms have passed and the loop ends, but a late frame can allow one
            // extra cycle. Cancelling the coroutine stops it at the suspended animateTo.
            while (System.currentTimeMillis() - startTime < duration) {
                // Fade out
                blinkAnimatable.animateTo(
                    targetValue = 0.3f,
                    animationSpec = tween(500)
                )
                // Fade in
                blinkAnimatable.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(500)
                )
            }

            // Ensure it ends at full opacity
            blinkAnimatable.snapTo(1f)
            Log.d("TicketingSlide", "Blink animation completed")
        }
    }
    blink
}
