/*
 * Turns a playback exception into shared error state. It sets the error flag, stores a message
 * naming the media kind plus the exception's message, and resets the skip countdown to 3.
 */
package app.scheduled.overlay

import androidx.compose.runtime.MutableState

/** Playback error callback; [kind] 0 is video, 1 is audio, anything else is a stream. */
class PlaybackErrorHandler(
    val isErrorState: MutableState<Boolean>,
    val errorMessageState: MutableState<String>,
    val skipCountdownState: MutableState<Int>,
    val kind: Int
) : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        // Kind 2 and any unknown value both give the stream message; for example, kind 5 reports a
        // stream failure. A null exception message prints as "null".
        when (kind) {
            0 -> {
                isErrorState.value = true
                errorMessageState.value = "Failed to play video: ${e.message}"
                skipCountdownState.value = 3
            }
            1 -> {
                isErrorState.value = true
                errorMessageState.value = "Failed to play audio: ${e.message}"
                skipCountdownState.value = 3
            }
            else -> {
                isErrorState.value = true
                errorMessageState.value = "Failed to play stream: ${e.message}"
                skipCountdownState.value = 3
            }
        }
    }
}
