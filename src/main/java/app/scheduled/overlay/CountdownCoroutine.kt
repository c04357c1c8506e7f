package app.scheduled.overlay

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Counts down three seconds after an error, then clears the error and calls [onSkip]. */
class CountdownCoroutine(
    val onSkip: (() -> Unit)?,
    val isErrorState: MutableState<Boolean>,
    val skipCountdownState: MutableState<Int>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Returns without doing anything unless an error is showing.
        if (!isErrorState.value) {
            return
        }
        // The value runs 3, 2, 1, 0 over three seconds.
        skipCountdownState.value = 3
        repeat(3) {
            delay(1000L)
            skipCountdownState.value = skipCountdownState.value - 1
        }
        // If cancelled during a delay, the error stays set and onSkip is never called.
        isErrorState.value = false
        onSkip?.invoke()
    }
}
