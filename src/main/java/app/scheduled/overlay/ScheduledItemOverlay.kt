/*
 * Picks and draws the content for one scheduled item from its type string, and decides when the
 * item ends by calling onComplete. Item fields flow either straight into a slide composable or
 * into a SequentialItem or PlaylistItem built for that slide. An ending can come from a top-level
 * effect, from the widget branches' own effects, or from the player's end callback for video and
 * audio. Three error states are shared by the PlaybackErrorHandler instances and
 * CountdownCoroutine, and they drive a banner drawn over the content.
 */
package app.scheduled.overlay

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import app.layout.SequentialItem
import app.layout.PlayerFactory
import app.layout.MediaType
import app.layout.PlaylistItem
import app.playback.ScheduledItem
import kotlinx.coroutines.delay
import slides.ClockSlide
import slides.ImageSlide
import slides.MessageSliderSlide
import slides.StreamSlide
import slides.TicketingSlide
import slides.VideoSlide
import slides.WebSlide

/**
 * Full-screen overlay that renders a scheduled media item and calls [onComplete]
 * when the item is done.
 */
@Composable
fun ScheduledItemOverlay(
    item: ScheduledItem,
    modifier: Modifier = Modifier,
    onComplete: () -> Unit = {}
) {
    // The item's fields are copied into locals once per composition, and the branches below read
    // these copies.
    val mediaUrl = item.url
    val playUntilEnds = item.playUntilEnds
    val mediaType = item.type
    val duration = item.durationSeconds
    val customProperties = item.customProperties

    // The context is read here in the composable body because the remember blocks below need it to
    // build players and cannot read a CompositionLocal themselves.
    val localContext = LocalContext.current

    // Player errors (PlaybackErrorHandler) set these; CountdownCoroutine then skips the item.
    val isErrorState = remember(item) { mutableStateOf(false) }
    // Keying on item resets all three states when a new item arrives, so a previous item's error
    // does not carry over.
    val errorMessageState = remember(item) { mutableStateOf("") }
    val skipCountdownState = remember(item) { mutableStateOf(0) }
    // This effect is launched once with false on first composition and again each time the flag
    // changes, and each relaunch cancels the run before it.
    LaunchedEffect(isErrorState.value) {
        CountdownCoroutine(onComplete, isErrorState, skipCountdownState)(this)
    }

    // This runs on every recomposition, not just once per item, so it can repeat while the same
    // item stays on screen.
    Log.d(
        "ScheduledItemOverlay",
        "📺 Overlay shown for ${item.id}, type: $mediaType, " +
                "playUntilEnds: $playUntilEnds, duration: ${duration}s"
    )

    // Auto-dismiss for duration-based items
    LaunchedEffect(item) {
        // Exactly one ending path starts here. If playUntilEnds is false, the item is dismissed by
        // time alone. If it is true, ScheduledTimerCoroutine takes over with its third argument
        // set to 5.
        if (!item.playUntilEnds) {
            // The Long literal makes the product a Long, so 15 seconds becomes delay(15000) and
            // onComplete fires 15 s after this item first composed.
            delay(item.durationSeconds * 1000L)
            onComplete()
        } else ScheduledTimerCoroutine(item, onComplete, 5)(this)
    }

    // Box stacks its children in order, so the error banner at the end is drawn on top of whatever
    // media branch ran.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Matching is on the lowercased type, so "Video" and "VIDEO" both take the video branch.
        when (mediaType.lowercase()) {
            "image" -> {
                // Images have no end of their own. Only the top timer dismisses them, after their
                // duration.
                ImageSlide(url = mediaUrl)
            }

            "video" -> {
                // Create Media3 player instance
                val player = remember {
                    // remember has no key, so this player survives recompositions, and it is
                    // reused if a new item of the same type replaces the old one.
                    PlayerFactory.createPlayer(localContext, isVideoPlayer = true)
                }

                // Clean up player on dispose
                DisposableEffect(player) {
                    // The player is released only when this branch leaves composition, for example
                    // when the type changes or the overlay goes away.
                    onDispose { player.release() }
                }

                // A video ending calls onComplete only when playUntilEnds is true. Otherwise
                // onVideoEnded is null and the 68 timer ends the item, so a 10 s clip in a 30 s
                // slot is dismissed at 30 s.
                VideoSlide(
                    exoPlayer = player,
                    item = SequentialItem(
                        id = item.id,
                        name = item.name,
                        type = "video",
                        url = mediaUrl,
                        duration = duration.toLong(),
                        playUntilEnds = item.playUntilEnds
                    ),
                    // Dismiss when the video ends (only if playUntilEnds=true)
                    onVideoEnded = if (playUntilEnds) {
                        { onComplete() }
                    } else null,
                    null,
                    null,
                    onPlayerEvent = PlaybackErrorHandler(isErrorState, errorMessageState, skipCountdownState, 0)
                )
            }

            "audio" -> {
                // Create Media3 player instance for audio
                val player = remember {
                    // This has the same lifecycle as the video player above. It is built with the
                    // same flag and later handed to VideoSlide with type "audio".
                    PlayerFactory.createPlayer(localContext, isVideoPlayer = true)
                }

                // Clean up player on dispose
                DisposableEffect(player) {
                    onDispose { player.release() }
                }

                VideoSlide(
                    exoPlayer = player,
                    item = SequentialItem(
                        id = item.id,
                        name = item.name,
                        type = "audio",
                        url = mediaUrl,
                        duration = duration.toLong(),
                        playUntilEnds = item.playUntilEnds
                    ),
                    // Dismiss when the audio ends (only if playUntilEnds=true)
                    onVideoEnded = if (playUntilEnds) {
                        { onComplete() }
                    } else null,
                    null,
                    null,
                    onPlayerEvent = PlaybackErrorHandler(isErrorState, errorMessageState, skipCountdownState, 1)
                )
            }

            "clock-widget" -> {
                // Each styling field is read from customProperties by key, and each one is null
                // when the map or the key is missing, with no default applied here.
                ClockSlide(
                    item = PlaylistItem(
                        type = MediaType.CLOCK_WIDGET,
                        id = item.id,
                        url = item.url,
                        durationSeconds = duration.toLong(),
                        clockStyle = customProperties?.get("clockStyle"),
                        backgroundColor = customProperties?.get("backgroundColor"),
                        backgroundImage = customProperties?.get("backgroundImage"),
                        textColor = customProperties?.get("textColor"),
                        fontSize = customProperties?.get("fontSize"),
                        customProperties = item.customProperties
                    )
                )

                // Auto-dismiss for clock widgets
                LaunchedEffect(item) {
                    // This waits only when playUntilEnds is true. For false, the top-level effect
                    // already times the item out.
                    if (item.playUntilEnds) {
                        delay(item.durationSeconds * 1000L)
                        onComplete()
                    }
                }
            }

            "stream" -> {
                // Create Media3 player instance for streams
                val player = remember {
                    // Unlike the video and audio branches, this player is built with isVideoPlayer
                    // = false.
                    PlayerFactory.createPlayer(localContext, isVideoPlayer = false)
                }

                // Clean up player on dispose
                DisposableEffect(player) {
                    onDispose { player.release() }
                }

                // Streams get no end callback, so only the top timer dismisses them, after their
                // duration.
                StreamSlide(
                    exoPlayer = player,
                    item = SequentialItem(
                        id = item.id,
                        name = item.name,
                        type = "stream",
                        url = item.url,
                        duration = duration.toLong(),
                        playUntilEnds = false
                    ),
                    errorCallback = PlaybackErrorHandler(isErrorState, errorMessageState, skipCountdownState, 2)
                )
            }

            "ticketing" -> {
                // The ticketing preview takes only backgroundImage from customProperties, and the
                // whole map is also passed on through customProperties.
                TicketingSlide(
                    item = PlaylistItem(
                        type = MediaType.TICKETING,
                        id = item.id,
                        url = item.url,
                        durationSeconds = duration.toLong(),
                        backgroundImage = customProperties?.get("backgroundImage"),
                        customProperties = item.customProperties
                    ),
                    null
                )

                // Auto-dismiss for ticketing preview
                LaunchedEffect(item) {
                    // This uses the same rule as the clock branch: a playUntilEnds item waits
                    // durationSeconds here, for example 20 s, before it is dismissed.
                    if (item.playUntilEnds) {
                        delay(item.durationSeconds * 1000L)
                        onComplete()
                    }
                }
            }

            "widget" -> {
                // Logging the whole customProperties map shows which keys arrived when a widget
                // falls through to the placeholder.
                Log.d(
                    "ScheduledItemOverlay",
                    "🎨 Widget detected! CustomProperties: $customProperties"
                )
                // A missing widgetType becomes "" and lands on the placeholder below.
                val widgetType = customProperties?.get("widgetType") ?: ""
                Log.d("ScheduledItemOverlay", "🎨 Widget type: '$widgetType'")

                // The widget subtype is matched case-insensitively. "clock" and "queue-display"
                // reuse the same slides and PlaylistItem shapes as the "clock-widget" and
                // "ticketing" types.
                when (widgetType.lowercase()) {
                    "clock" -> {
                        ClockSlide(
                            item = PlaylistItem(
                                type = MediaType.CLOCK_WIDGET,
                                id = item.id,
                                url = item.url,
                                durationSeconds = duration.toLong(),
                                clockStyle = customProperties?.get("clockStyle"),
                                backgroundColor = customProperties?.get("backgroundColor"),
                                backgroundImage = customProperties?.get("backgroundImage"),
                                textColor = customProperties?.get("textColor"),
                                fontSize = customProperties?.get("fontSize"),
                                customProperties = item.customProperties
                            )
                        )
                    }

                    "queue-display" -> {
                        TicketingSlide(
                            item = PlaylistItem(
                                type = MediaType.TICKETING,
                                id = item.id,
                                url = item.url,
                                durationSeconds = duration.toLong(),
                                backgroundImage = customProperties?.get("backgroundImage"),
                                customProperties = item.customProperties
                            ),
                            null
                        )
                    }

                    "message-slider" -> {
                        // The message slider receives no typed fields, only the raw
                        // customProperties map.
                        Log.d(
                            "ScheduledItemOverlay",
                            "🎨 Creating MessageSliderSlide"
                        )
                        MessageSliderSlide(
                            item = PlaylistItem(
                                type = MediaType.MESSAGE_SLIDER,
                                id = item.id,
                                url = item.url,
                                durationSeconds = duration.toLong(),
                                customProperties = item.customProperties
                            )
                        )
                    }

                    else -> {
                        // Unknown widget type - show placeholder
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            // The unknown type is shown with the value as it was given, before it
                            // was lowercased, which helps spot casing or spelling mismatches.
                            Text(
                                text = "Unknown widget type: $widgetType",
                                color = Color.White
                            )
                        }
                    }
                }

                // Auto-dismiss after item duration
                LaunchedEffect(item) {
                    // This effect sits after the inner when, so it covers every widget subtype,
                    // the placeholder included.
                    if (item.playUntilEnds) {
                        delay(item.durationSeconds * 1000L)
                        onComplete()
                    }
                }
            }

            "webpage", "web" -> {
                // Like images, a webpage is dismissed only by the top timer, after its duration.
                WebSlide(url = mediaUrl)
            }

            else -> {
                // Fallback for unsupported types
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black),
                    contentAlignment = Alignment.Center
                ) {
                    // Any type that matches no branch lands here, and the top-level effect still
                    // dismisses it by time or through ScheduledTimerCoroutine.
                    Text(
                        text = "Unsupported media type: $mediaType",
                        color = Color.White,
                        fontSize = 16.sp
                    )
                }
            }
        }

        // A playback error shows its message, counts down and then skips the item.
        if (isErrorState.value) {
            // The banner reads errorMessageState and skipCountdownState, so it recomposes on each
            // countdown tick, for example "Load failed\nSkipping in 3s".
            Text(
                text = "${errorMessageState.value}\nSkipping in ${skipCountdownState.value}s",
                modifier = Modifier.align(Alignment.Center).background(Color.Black),
                color = Color.White,
                fontSize = 16.sp
            )
        }
    }
}
