package fenleto

import io.ixretia.player.fcm.LumyFirebaseMessagingService

/**
 * Report device events
 */

/**
 * Report ignored stale message event.
 */
suspend fun LumyFirebaseMessagingService.reportIgnoredStale(deviceId: String) {
    deviceEventService.reportEvent(deviceId, "ignored_stale")
}

/**
 * Report received message event.
 */
suspend fun LumyFirebaseMessagingService.reportReceived(deviceId: String) {
    deviceEventService.reportEvent(deviceId, "received")
}

/**
 * Report player control received event.
 */
suspend fun LumyFirebaseMessagingService.reportPlayerControlReceived(deviceId: String?) {
    // A null deviceId throws NullPointerException here, so no event is sent.
    deviceEventService.reportEvent(deviceId!!, "player_control_received")
}

/**
 * Report error for no ticketing widgets.
 */
suspend fun LumyFirebaseMessagingService.reportNoTicketingWidgets(deviceId: String) {
    // Only the device and message are given, and both trailing arguments are null.
    deviceEventService.reportError(deviceId, "No ticketing widgets found", null, null)
}

/**
 * Report error for empty media URL.
 */
suspend fun LumyFirebaseMessagingService.reportEmptyMediaUrl(deviceId: String) {
    deviceEventService.reportError(deviceId, "Empty media URL", null, null)
}

/**
 * Report widget control received event.
 */
suspend fun LumyFirebaseMessagingService.reportWidgetControlReceived(deviceId: String?) {
    // A null deviceId throws NullPointerException before anything is reported.
    deviceEventService.reportEvent(deviceId!!, "widget_control_received")
}
