package fenleto

import io.ixretia.player.fcm.LumyFirebaseMessagingService

/**
 * Report widget errors
 */

/**
 * Report widget not found error.
 */
suspend fun LumyFirebaseMessagingService.reportWidgetNotFound(
    deviceId: String,
    widgetId: String
) {
    deviceEventService.reportError(
        deviceId,
        "Widget not found: $widgetId",
        null,
        null
    )
}

/**
 * Report unsupported widget type error.
 */
suspend fun LumyFirebaseMessagingService.reportUnsupportedWidgetType(
    deviceId: String?,
    widgetType: String?
) {
    // A null deviceId throws NullPointerException here. A null widgetType is written as the text
    // "null".
    deviceEventService.reportError(
        deviceId!!,
        "Unsupported widget type: $widgetType",
        null,
        null
    )
}
