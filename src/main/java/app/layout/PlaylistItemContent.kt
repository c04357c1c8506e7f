/*
 * Renders one playlist entry as a Compose slide, choosing the slide by the entry's type compared
 * case-insensitively. A video-wall entry that this zone does not yet host gets a placeholder, and
 * a one-time effect triggers the wall. Widget entries dispatch a second time on the "widgetType"
 * custom property. Clock, ticketing and message-slider entries are first rebuilt as a PlaylistItem
 * with a default duration. Stream, video and audio entries need the view model's shared player and
 * fall back to an image slide or a message when it is null.
 */
package app.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import io.ixretia.player.scheduling.PlaybackController
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import slides.ClockSlide
import slides.CustomWidgetSlide
import slides.ImageSlide
import slides.MessageSliderSlide
import slides.StreamSlide
import slides.TicketingSlide
import slides.VideoSlide
import slides.WebSlide

/**
 * Reads zone state from the PlaylistViewModel it is given (hostPlayItemId, currentItem, player,
 * resumePosition, playlistName) and hands its advance and clearResumePosition methods to slides as
 * callbacks.
 */
class PlaylistItemContent(
    private val playerState: PlaylistViewModel
) : ColumnContentFunction {

    /**
     * As a composable, this body runs again on every recomposition, so each log call in a branch
     * can fire many times for the same item, not once per item.
     */
    @Composable
    override fun invoke(item: SequentialItem) {
        // Extract properties from item
        val type = item.type
        // The url goes unchanged to the image, web and fallback slides, and an empty or bad url is
        // not checked here.
        val url = item.url
        val playUntilEnds = item.playUntilEnds
        // duration may be null, and each PlaylistItem built below supplies its own default: 5
        // seconds for clocks and message sliders, 30 for ticketing.
        val duration = item.duration
        // properties may be null, and every lookup uses ?., so a missing map leaves each derived
        // field null instead of throwing.
        val properties = item.customProperties

        // Logging both the raw and lowercased type shows why a type such as "Image" still reaches
        // the "image" branch.
        android.util.Log.d("PlaylistApp", "\ud83d\udd0d STREAM_DEBUG: Processing item type='${type}' lowercase='${type.lowercase()}' url='${url}'")

        // Video wall zones are rendered separately
        if (item.lorraTroMode && playerState.hostPlayItemId.value != item.id) {
            // lorraTroMode is checked before type, so a video-wall item reaches the type branches
            // only once this zone hosts it. Until then the wall is triggered and its placeholder shown.
            LaunchedEffect(item) {
                // Only the zone's current item triggers the wall: the item leaving in a transition
                // shows its placeholder again once the zone has moved on, and must not trigger twice.
                if (playerState.currentItem == item) triggerLorraTro(PlaybackController.layoutCode, PlaybackController.deviceId, item, playerState)
            }
            // The placeholder is drawn whether or not the effect above triggered the wall, for
            // example for an item that is still leaving in a transition.
            LorraTroZonePlaceholder(item = item)
        } else {
            // Regular (non-video-wall) slide
            when (type.lowercase()) {
                "image" -> ImageSlide(url)
                "webpage" -> WebSlide(url)
                "clock-widget" -> {
                    // These clock logs run on each recomposition of this branch.
                    android.util.Log.d("PlaylistApp", "\ud83d\udd50 Clock Widget Detected!")
                    android.util.Log.d("PlaylistApp", "  Type: $type")
                    android.util.Log.d("PlaylistApp", "  CustomProperties: $properties")
                    android.util.Log.d("PlaylistApp", "  ClockStyle: ${properties?.get("clockStyle")}")
                    android.util.Log.d("PlaylistApp", "  BackgroundColor: ${properties?.get("backgroundColor")}")
                    android.util.Log.d("PlaylistApp", "  TextColor: ${properties?.get("textColor")}")
                    android.util.Log.d("PlaylistApp", "  FontSize: ${properties?.get("fontSize")}")
                    // In its own initializer the new val is not yet in scope, so item.id, item.url
                    // and item.customProperties still read the SequentialItem, and a null duration
                    // becomes 5 (a duration of 12 stays 12).
                    val item = PlaylistItem(
                        type = MediaType.CLOCK_WIDGET,
                        id = item.id,
                        url = item.url,
                        durationSeconds = duration ?: 5L,
                        clockStyle = properties?.get("clockStyle"),
                        backgroundColor = properties?.get("backgroundColor"),
                        backgroundImage = properties?.get("backgroundImage"),
                        textColor = properties?.get("textColor"),
                        fontSize = properties?.get("fontSize"),
                        customProperties = item.customProperties
                    )
                    // From here on, item is the new PlaylistItem, so this logs the clockStyle
                    // copied from properties.
                    android.util.Log.d("PlaylistApp", "  PlaylistItem created with clockStyle: ${item.clockStyle}")
                    ClockSlide(item)
                }
                "widget" -> {
                    // Handle different widget types based on customProperties
                    val widgetType = properties?.get("widgetType") ?: ""
                    // widgetType is "" when properties or the key is missing, "" matches no
                    // branch, and the placeholder then reads "Unknown widget type: " with nothing
                    // after it.
                    when (widgetType.lowercase()) {
                        "custom" -> {
                            // Only the custom widget gets the SequentialItem unconverted, so it
                            // reads customProperties itself.
                            android.util.Log.d("PlaylistApp", "\ud83d\udd0c Custom Widget Detected!")
                            android.util.Log.d("PlaylistApp", "  CustomProperties: $properties")
                            // Custom widget - pass SequentialItem directly
                            CustomWidgetSlide(item)
                        }
                        "clock" -> {
                            // Builds the same fields as the top-level "clock-widget" branch, and
                            // the two must change together for both paths to render alike.
                            val item = PlaylistItem(
                                type = MediaType.CLOCK_WIDGET,
                                id = item.id,
                                url = item.url,
                                durationSeconds = duration ?: 5L,
                                clockStyle = properties?.get("clockStyle"),
                                backgroundColor = properties?.get("backgroundColor"),
                                backgroundImage = properties?.get("backgroundImage"),
                                textColor = properties?.get("textColor"),
                                fontSize = properties?.get("fontSize"),
                                customProperties = item.customProperties
                            )
                            ClockSlide(item)
                        }
                        "queue-display" -> {
                            // Matches the top-level "ticketing" branch, with a 30-second default
                            // and only backgroundImage taken from properties.
                            val item = PlaylistItem(
                                type = MediaType.TICKETING,
                                id = item.id,
                                url = item.url,
                                durationSeconds = duration ?: 30L,
                                backgroundImage = properties?.get("backgroundImage"),
                                customProperties = item.customProperties
                            )
                            // TicketingSlide receives null as its second argument on both
                            // ticketing paths.
                            TicketingSlide(item, null)
                        }
                        "message-slider" -> {
                            // A message slider carries only customProperties, with no style or
                            // colour fields, and a null duration becomes 5.
                            val item = PlaylistItem(
                                type = MediaType.MESSAGE_SLIDER,
                                id = item.id,
                                url = item.url,
                                durationSeconds = duration ?: 5L,
                                customProperties = item.customProperties
                            )
                            MessageSliderSlide(item)
                        }
                        else -> {
                            // Unknown widget type - show placeholder
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                // White text on a Box with no background set here, so it shows
                                // against whatever lies beneath.
                                Text(
                                    text = "Unknown widget type: $widgetType",
                                    color = Color.White
                                )
                            }
                        }
                    }
                }
                "ticketing" -> {
                    // Same construction as the "queue-display" widget, so either type gives the
                    // same ticketing slide.
                    val item = PlaylistItem(
                        type = MediaType.TICKETING,
                        id = item.id,
                        url = item.url,
                        durationSeconds = duration ?: 30L,
                        backgroundImage = properties?.get("backgroundImage"),
                        customProperties = item.customProperties
                    )
                    TicketingSlide(item, null)
                }
                "stream" -> {
                    // Stream and video both pass the original SequentialItem to their slides, with
                    // no PlaylistItem conversion.
                    android.util.Log.d("PlaylistApp", "\u2705 STREAM_DEBUG: Matched 'stream' case! Creating StreamSlide for: $url")
                    // Stream item - use ExoPlayer for playback
                    val player = playerState.player
                    // The player is null until the view model has created it, so each media branch
                    // checks it before use.
                    android.util.Log.d("PlaylistApp", "\ud83c\udfae STREAM_DEBUG: ExoPlayer is ${if (player != null) "NOT NULL" else "NULL"}")
                    if (player != null) {
                        android.util.Log.d("PlaylistApp", "\ud83c\udfac STREAM_DEBUG: Calling StreamSlide composable now...")
                        // Each media branch passes its own integer to PlaylistErrorHandler: 2 for
                        // stream, 0 for video, 1 for audio.
                        StreamSlide(
                            exoPlayer = player,
                            item = item,
                            errorCallback = PlaylistErrorHandler(playerState, 2)
                        )
                        // A composable returning only means this composition ran, not that the
                        // stream has started.
                        android.util.Log.d("PlaylistApp", "\u2705 STREAM_DEBUG: StreamSlide composable returned")
                    } else {
                        // Without a player, the stream url is handed to ImageSlide instead.
                        android.util.Log.e("PlaylistApp", "\u274c STREAM_DEBUG: ExoPlayer is NULL! Falling back to ImageSlide for: $url")
                        // Fallback if ExoPlayer not available
                        ImageSlide(url)
                    }
                }
                "video" -> {
                    // Check if player is available
                    val player = playerState.player
                    // VideoSlide gets the stored resumePosition and clearResumePosition as
                    // onResume, so the view model's saved position can be cleared once the slide
                    // has used it.
                    if (player != null) {
                        // When playUntilEnds is false, no end callback is passed, so the end of
                        // playback never calls advance from here.
                        VideoSlide(
                            exoPlayer = player,
                            item = item,
                            onVideoEnded = if (playUntilEnds) playerState::advance else null,
                            resumePosition = playerState.resumePosition.value,
                            onResume = playerState::clearResumePosition,
                            onPlayerEvent = PlaylistErrorHandler(playerState, 0)
                        )
                    } else {
                        // Fallback if player not initialized
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            // The message names the playlist, not the item, since the player
                            // belongs to the whole view model.
                            Text(
                                text = "Video player not initialized for '${playerState.playlistName}'",
                                color = Color.White
                            )
                        }
                    }
                }
                "audio" -> {
                    // Check if player is available
                    val player = playerState.player
                    // Audio shares the same player-null check and the same playUntilEnds rule as
                    // video.
                    if (player != null) {
                        // Audio plays through VideoSlide on the same player. advance is wired only
                        // when playUntilEnds is true.
                        VideoSlide(
                            exoPlayer = player,
                            item = item,
                            onVideoEnded = if (playUntilEnds) playerState::advance else null,
                            resumePosition = playerState.resumePosition.value,
                            onResume = playerState::clearResumePosition,
                            onPlayerEvent = PlaylistErrorHandler(playerState, 1)
                        )
                    } else {
                        // Fallback if player not initialized
                        android.util.Log.w("PlaylistApp", "ExoPlayer is null for audio item: $url")
                        // Without a player, the audio url is passed to ImageSlide and logged as a
                        // warning.
                        ImageSlide(url)
                    }
                }
                else -> {
                    // Default to image for unknown types
                    android.util.Log.w("PlaylistApp", "\u26a0\ufe0f STREAM_DEBUG: Unknown item type: '${type}' (lowercase: '${type.lowercase()}'), defaulting to image. URL: $url")
                    // Any type not matched above, including an empty one, ends here and is drawn
                    // as an image from its url.
                    ImageSlide(url)
                }
            }
        }
    }
}
