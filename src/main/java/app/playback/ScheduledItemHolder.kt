package app.playback

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The scheduled items on screen, by zone id; "" is full screen.
 */
object ScheduledItemHolder {
    val activeItems = MutableStateFlow<Map<String, ScheduledItem>>(emptyMap())
}

/**
 * The immediate (pushed) items on screen, by zone id; "" is full screen.
 */
object ImmediatePlaybackState {
    val activeItems = MutableStateFlow<Map<String, ScheduledItem>>(emptyMap())
}
