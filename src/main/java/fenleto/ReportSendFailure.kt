package fenleto

import io.ixretia.player.fcm.LumyFirebaseMessagingService

/**
 * Report message handling failures
 */

/**
 * Report an error with the exception message, or "Unknown error" if it has none.
 */
suspend fun LumyFirebaseMessagingService.reportSendFailureUnknown(
    deviceId: String?,
    error: Exception
) {

    // A null deviceId throws NullPointerException here. A null exception message becomes "Unknown
    // error".
    deviceEventService.reportError(
        deviceId!!,
        error.message ?: "Unknown error",
        null,
        null
    )

}

/**
 * Report send media error.
 */
suspend fun LumyFirebaseMessagingService.reportSendMediaFailure(
    deviceId: String,
    error: Exception
) {
    // A null exception message is interpolated as the text "null", giving for example "Failed to
    // handle send media: null".
    deviceEventService.reportError(
        deviceId,
        "Failed to handle send media: ${error.message}",
        null,
        null
    )
}

/**
 * Report widget control error.
 */
suspend fun LumyFirebaseMessagingService.reportWidgetControlFailure(
    deviceId: String,
    error: Exception
) {
    deviceEventService.reportError(
        deviceId,
        "Failed to handle widget control: ${error.message}",
        null,
        null
    )
}

/**
 * Report volume control error.
 */
suspend fun LumyFirebaseMessagingService.reportVolumeControlFailure(
    deviceId: String,
    error: Exception
) {
    deviceEventService.reportError(
        deviceId,
        "Failed to handle volume control: ${error.message}",
        null,
        null
    )
}

/**
 * Report player control error.
 */
suspend fun LumyFirebaseMessagingService.reportPlayerControlFailure(
    deviceId: String,
    error: Exception
) {
    deviceEventService.reportError(
        deviceId,
        "Failed to handle player control: ${error.message}",
        null,
        null
    )
}

/**
 * Report playback service failure.
 */
suspend fun LumyFirebaseMessagingService.reportPlaybackStartFailure(
    deviceId: String,
    error: Exception
) {
    deviceEventService.reportError(
        deviceId,
        "Failed to start playback service: ${error.message}",
        null,
        null
    )
}

/**
 * Report immediate play error.
 */
suspend fun LumyFirebaseMessagingService.reportImmediatePlayFailure(
    deviceId: String,
    error: Exception
) {

    // As in the other failure reports, a null exception message appears as the literal text
    // "null".
    deviceEventService.reportError(
        deviceId,
        "Failed to handle immediate play: ${error.message}",
        null,
        null
    )

}
