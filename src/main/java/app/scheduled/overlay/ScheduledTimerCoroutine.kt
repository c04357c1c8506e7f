package app.scheduled.overlay

import android.util.Log
import app.playback.ScheduledItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Waits for the item's duration and then calls [onFinished]; [kind] selects
 * the variant: 0..4 plain timers, 5 item timer, 6 widget, 7 clock widget,
 * anything else the ticketing widget.
 */
class ScheduledTimerCoroutine(
    val item: ScheduledItem,
    val onFinished: (() -> Unit)?,
    val kind: Int
) : suspend (CoroutineScope) -> Unit {
    /**
     * Cancelling the scope during a delay ends the wait without calling onFinished.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            in 0..4 -> {
                // duration is in seconds, so 30 becomes a 30000 ms delay. A null onFinished is
                // skipped here.
                delay((item.durationSeconds * 1000).toLong())
                onFinished?.invoke()
            }
            5 -> {
                // Type is matched case-insensitively. Video and audio played to their end, and any other type,
                // return without waiting or calling onFinished.
                val needsTimer = listOf("image", "webpage", "web", "stream").contains(item.type.lowercase()) ||
                    (!item.playUntilEnds && listOf("video", "audio").contains(item.type.lowercase()))
                Log.d(
                    "ScheduledItemOverlay",
                    "\u23F0 Timer check: needsTimer=$needsTimer for ${item.name}"
                )

                // Start our own timer if needed (images, web pages and streams always, video and audio only when not played to their end)
                if (needsTimer) {
                    Log.d("ScheduledItemOverlay", "\u23F1\uFE0F Starting timer for ${item.durationSeconds}s for ${item.name}")
                    // Multiplying by 1000L keeps the product in Long.
                    delay(item.durationSeconds * 1000L)
                    Log.d("ScheduledItemOverlay", "\u23F0 Timer finished for ${item.name}")
                    // Unlike kinds 0..4, a null onFinished throws here, as in the widget branches.
                    onFinished!!.invoke()
                }
            }
            6 -> {
                val duration = item.durationSeconds
                Log.d("ScheduledItemOverlay", "\u23F1\uFE0F Starting widget timer for ${duration}s")
                delay(duration * 1000L)
                Log.d("ScheduledItemOverlay", "\u23F0 Widget timer finished")
                onFinished!!.invoke()
            }
            7 -> {
                val duration = item.durationSeconds
                Log.d("ScheduledItemOverlay", "\u23F1\uFE0F Starting clock widget timer for ${duration}s")
                delay(duration * 1000L)
                Log.d("ScheduledItemOverlay", "\u23F0 Clock widget timer finished")
                onFinished!!.invoke()
            }
            else -> {
                val duration = item.durationSeconds
                Log.d("ScheduledItemOverlay", "\u23F1\uFE0F Starting ticketing widget timer for ${duration}s")
                delay(duration * 1000L)
                Log.d("ScheduledItemOverlay", "\u23F0 Ticketing widget timer finished")
                onFinished!!.invoke()
            }
        }
    }
}
