/*
 * Renders a playlist slide that shows a list of text messages as one continuously scrolling line
 * or column, over an optional background. MessageSliderSlide reads the item's string properties
 * once per item into a MessageSliderState and keeps the current messages in a state holder. For
 * non-manual sources it polls fetchMessages in a loop and replaces that list whenever a fetch
 * returns anything. The messages are joined into one string, and each change to that string
 * restarts either MarqueeText or VerticalScrollingText. Both measure one copy of the text, get a
 * duration from computeScrollDuration and animate an offset from one screen edge until that copy
 * has left, while parseColor turns the configured color strings into Compose colors.
 */
@file:JvmName("MessageSliderSlideKt")
package slides

import android.util.Log

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.toColorInt

import app.layout.MessageFetcher
import app.layout.PlaylistItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import java.net.URL
import java.util.Locale

import kotlin.math.sqrt

import org.json.JSONArray
import org.json.JSONObject

@JvmName("messageSliderSlide")
@Composable
fun MessageSliderSlide(item: PlaylistItem) {
    val customProperties = item.customProperties
    Log.d("MessageSliderSlide", "Displaying MessageSliderSlide with customProperties: " + customProperties)

    // Parse configuration from customProperties
    val config = remember(item) {
        // The block runs once per item because remember is keyed on it. A null map gives a manual
        // state with two built-in messages and the same defaults the parse below uses for each
        // missing key.
        if (customProperties == null) {
            MessageSliderState(
                sourceType = "manual",
                sourceUrl = null,
                refreshInterval = 300,
                messages = listOf("Welcome!", "Message Slider Widget"),
                fallbackMessages = emptyList(),
                animationStyle = "scroll",
                scrollSpeed = "medium",
                backgroundColor = "#000000",
                textColor = "#FFFFFF",
                fontSize = "48"
            )
        } else {
            Log.d("MessageSliderSlide", "Parsing config from customProperties: " + customProperties)

            // The property holds a JSON array in string form; entries are read by index and blank
            // ones dropped, so '["Hi"," ","Bye"]' gives [Hi, Bye]. Any parse error logs and yields
            // an empty list, so one bad entry empties the whole list.
            val messagesJsonStr = customProperties["messages"]
            val messages = if (messagesJsonStr != null) {
                try {
                    val messagesArray = JSONArray(messagesJsonStr)
                    (0 until messagesArray.length()).map { messagesArray.getString(it) }
                        .filter { it.isNotBlank() }
                } catch (e: Exception) {
                    Log.e("MessageSliderSlide", "Failed to parse messages: ${e.message}")
                    emptyList<String>()
                }
            } else {
                emptyList()
            }

            // Fallbacks follow the same rules as the messages above: blank entries dropped, and
            // any parse error gives an empty list.
            val fallbackMessagesJsonStr = customProperties["fallbackMessages"]
            val fallbackMessages = if (fallbackMessagesJsonStr != null) {
                try {
                    val fallbackArray = JSONArray(fallbackMessagesJsonStr)
                    (0 until fallbackArray.length()).map { fallbackArray.getString(it) }
                        .filter { it.isNotBlank() }
                } catch (e: Exception) {
                    Log.e("MessageSliderSlide", "Failed to parse fallbackMessages: ${e.message}")
                    emptyList<String>()
                }
            } else {
                emptyList()
            }

            // A missing sourceType counts as manual, which means the fetch loop below never
            // starts.
            val sourceType = customProperties["sourceType"] ?: "manual"

            // For non-manual source types, start with placeholder
            // If it's manual mode, use configured messages, then fallback, then default
            // Otherwise, start with placeholder and let the source fetch replace it
            val initialMessages = if (sourceType == "manual") {
                // Manual chain, for example: configured messages empty and fallbacks ["A"] gives
                // ["A"]; both empty gives the single placeholder line.
                messages.ifEmpty {
                    fallbackMessages.ifEmpty {
                        listOf("No messages configured")
                    }
                }
            } else {
                // Use fallback messages if available, otherwise show loading placeholder
                if (fallbackMessages.isNotEmpty()) {
                    // For external sources the configured manual messages are never shown; the
                    // starting list is the fallbacks or a two-line placeholder naming the type, so
                    // "json" shows "⏳ Loading from JSON...".
                    fallbackMessages
                } else {
                    listOf("⏳ Loading from ${sourceType.uppercase()}...", "Please wait...")
                }
            }

            Log.d("MessageSliderSlide", "========================================")
            Log.d("MessageSliderSlide", "📊 MESSAGE SLIDER CONFIG")
            Log.d("MessageSliderSlide", "Source type: " + sourceType)
            Log.d("MessageSliderSlide", "Source URL: " + customProperties["sourceUrl"])
            Log.d("MessageSliderSlide", "Initial messages: " + initialMessages.size + " items")
            Log.d(
                "MessageSliderSlide",
                "Manual messages: " + messages.size + " items (ignored for external sources)"
            )
            Log.d("MessageSliderSlide", "Fallback messages: " + fallbackMessages.size + " items")
            Log.d(
                "MessageSliderSlide",
                "First message preview: " + initialMessages.firstOrNull()?.take(50)
            )
            Log.d("MessageSliderSlide", "Animation style: " + (customProperties["animationStyle"] ?: "scroll"))
            Log.d("MessageSliderSlide", "Scroll speed: " + (customProperties["scrollSpeed"] ?: "medium") + " ⚡")
            Log.d("MessageSliderSlide", "========================================")

            // refreshInterval is in seconds, and a missing or non-numeric value becomes 300. The
            // other fields stay raw strings and are interpreted later: colors by parseColor, font
            // size as a float, speed by computeScrollDuration.
            MessageSliderState(
                sourceType = sourceType,
                sourceUrl = customProperties["sourceUrl"],
                refreshInterval = customProperties["refreshInterval"]?.toIntOrNull() ?: 300,
                messages = initialMessages,
                fallbackMessages = fallbackMessages,
                animationStyle = customProperties["animationStyle"] ?: "scroll",
                scrollSpeed = customProperties["scrollSpeed"] ?: "medium",
                backgroundColor = customProperties["backgroundColor"] ?: "#000000",
                textColor = customProperties["textColor"] ?: "#FFFFFF",
                fontSize = customProperties["fontSize"] ?: "48"
            )
        }
    }

    // Keyed on config so a new item resets the list to its initial messages; the fetch loop writes
    // into this holder, and reading value here drives the join below.
    val messages = remember(config) { mutableStateOf(config.messages) }

    // If external source, fetch messages
    // If external source with fallback: keeps fallback on error
    // If external source without fallback and while fetching: displays placeholder
    // Join messages for scrolling display with separator
    // Replace ALL newlines with spaces to keep messages on single line
    val displayText = remember(messages.value) {
        // Each message is flattened to one line before joining, so ["Hi\nthere", " Bye "] becomes
        // "Hi there   •   Bye".
        if (messages.value.isNotEmpty()) {
            messages.value
                .map { message ->
                    message
                        .replace("\n", " ")  // Replace all newlines with spaces
                        .replace("\r", " ")  // Replace carriage returns with spaces
                        .trim()  // Trim leading/trailing whitespace
                }
                .joinToString("   •   ")  // Bullet separator
        } else {
            "No messages available"
        }
    }

    // Fetch messages immediately (non-blocking)
    LaunchedEffect(config.sourceType, config.sourceUrl) {
        // The effect restarts when the source type or URL changes, cancelling the previous loop,
        // and the suspended delay is where cancellation lands when the slide leaves composition.
        // For manual mode or a null or empty URL the effect returns at once and the initial
        // messages stay.
        val sourceUrl = config.sourceUrl
        if (config.sourceType != "manual" && !sourceUrl.isNullOrEmpty()) {
            while (true) {
                val fetched = fetchMessages(config.sourceType, sourceUrl)
                // An empty result, whether from an error or an empty feed, leaves the previous
                // list on screen, so fallbacks or the placeholder stay until the first non-empty
                // fetch.
                if (fetched.isNotEmpty()) {
                    messages.value = fetched
                }
                // Seconds to milliseconds: the default 300 waits 300000 ms between fetches, and
                // the first fetch runs as soon as the effect starts.
                delay(config.refreshInterval * 1000L)
            }
        }
    }

    // Parse colors and font size in non-composable context
    val backgroundColor = remember(config.backgroundColor) {
        // An empty or unparseable string falls back to black; the word "transparent" parses to
        // Color.Transparent, which the container below uses to skip drawing a background.
        val parsed = parseColor(config.backgroundColor) ?: Color.Black
        Log.d(
            "MessageSliderSlide",
            "🎨 MessageSlider backgroundColor input: '" + config.backgroundColor + "' -> parsed: " + parsed + ", isTransparent: " + (parsed == Color.Transparent)
        )
        parsed
    }
    val textColor = remember(config.textColor) {
        parseColor(config.textColor) ?: Color.White
    }
    val fontSize = remember(config.fontSize) {
        // For example "36.5" becomes 36.5f and is used as sp, while "large" becomes 48f.
        config.fontSize.toFloatOrNull() ?: 48f
    }

    // Main container
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Only render background if it's not fully transparent
        if (backgroundColor != Color.Transparent) {
            // Skipped for a transparent color, so whatever is drawn behind the slide shows
            // through.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(backgroundColor)
            )
        }

        // Message display
        if (messages.value.isNotEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Log.d("MessageSliderSlide", "🚀 Rendering with scrollSpeed: " + config.scrollSpeed)
                // Restart the animation whenever the displayed text changes
                key(displayText) {
                    // Only "vertical-scroll" selects the column; every other style, including the
                    // default "scroll", falls through to the marquee.
                    if (config.animationStyle == "vertical-scroll") {
                        VerticalScrollingText(
                            text = displayText,
                            color = textColor,
                            fontSize = fontSize,
                            speed = config.scrollSpeed
                        )
                    } else {
                        // Default horizontal scroll
                        MarqueeText(
                            text = displayText,
                            color = textColor,
                            fontSize = fontSize,
                            speed = config.scrollSpeed
                        )
                    }
                }
            }
        } else {
            // Show empty state message
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    "No messages available",
                    color = textColor.copy(alpha = 0.5f),
                    fontSize = 24.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Scrolls text right to left in one unwrapped line. The text starts at the right screen edge and
 * moves until one copy plus its separator has passed the left edge, then jumps back. Four copies
 * are drawn so that the copies behind the first still fill the screen during the travel.
 */
@JvmName("marqueeText")
@Composable
fun MarqueeText(text: String, color: Color, fontSize: Float, speed: String) {
    // Duplicate the text for seamless infinite scrolling
    val repeatedText = List(4) { text }.joinToString("   •   ")

    val screenWidthDp = LocalConfiguration.current.screenWidthDp.toFloat()
    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()
    
    // Measure text width accurately using TextMeasurer
    val textWidthDp = remember(text, fontSize) {
        // Measure single instance for calculation
        val textToMeasure = (text + "   •   ")
        // The measured string must pair with repeatedText: one copy plus the same separator, in
        // the same size and weight as the Text below. Otherwise the point where the loop restarts
        // shifts; it is measured without a width limit, so it stays one line.
        val style = TextStyle(
            fontSize = fontSize.sp,
            fontWeight = FontWeight.Medium
        )
        val measuredResult = textMeasurer.measure(
            text = textToMeasure,
            style = style
        )
        // Pixels to dp with the current density, so 3000 px at density 2.0 gives 1500 dp, the unit
        // the offset below uses.
        with(density) {
            measuredResult.size.width.toDp()
        }
    }.value

    // Calculate scroll duration based on speed setting
    val duration = remember(speed, textWidthDp, screenWidthDp) {
        // Keyed so that a change in text width or screen width recomputes the number of seconds.
        computeScrollDuration(speed, textWidthDp, screenWidthDp)
    }

    val infiniteTransition = rememberInfiniteTransition(label = "marquee")
    // Travel distance is screen width plus one copy: an 800 dp screen and a 1500 dp copy animate
    // 800 to -1500, 2300 dp in duration seconds. tween takes milliseconds, hence the factor 1000,
    // and linear easing with Restart gives constant speed and a jump back.
    val offset by infiniteTransition.animateFloat(
        initialValue = screenWidthDp,
        targetValue = -textWidthDp,
        animationSpec = infiniteRepeatable(
            animation = tween(duration * 1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "marquee_offset"
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .clipToBounds(),
        contentAlignment = Alignment.CenterStart
    ) {
        // wrapContentWidth(unbounded = true) lets the Text lay out wider than the Box so the four
        // copies are not cut to screen width, while clipToBounds hides the overflow. softWrap
        // false and maxLines 1 keep a single line, matching the unconstrained measurement.
        Text(
            text = repeatedText,
            color = color,
            fontSize = fontSize.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = fontSize.sp,
            maxLines = 1,
            overflow = TextOverflow.Visible,
            softWrap = false,  // Prevent wrapping
            modifier = Modifier
                .offset(x = offset.dp)
                .wrapContentWidth(unbounded = true)
                .wrapContentHeight()
        )
    }
}

/**
 * Scrolls text bottom to top in a centered, wrapped column: the text starts at the bottom edge and
 * moves up until one copy plus its separator has passed the top, then restarts.
 */
@JvmName("verticalScrollingText")
@Composable
fun VerticalScrollingText(text: String, color: Color, fontSize: Float, speed: String) {
    // Duplicate the text multiple times for continuous flow
    val repeatedText = List(4) { text }.joinToString("\n\n   •   •   •   \n\n")

    val screenHeightDp = LocalConfiguration.current.screenHeightDp.toFloat()
    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()
    // The ambient style is merged into the measuring style so that the measurement uses the same
    // defaults the rendered Text inherits.
    val textStyle = LocalTextStyle.current
    // The width the Text below wraps at, known once it is laid out; till then no wrapping is measured
    val wrapWidthPx = remember { mutableStateOf(Constraints.Infinity) }

    // Measure text height
    val textHeightDp = remember(text, fontSize, wrapWidthPx.value) {
        // Same pairing rule as the marquee: this separator, style and width must match
        // repeatedText and the rendered Text, or the travel distance changes.
        val textToMeasure = (text + "\n\n   •   •   •   \n\n")
        val style = textStyle.merge(TextStyle(
            fontSize = fontSize.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            lineHeight = (fontSize * 1.2f).sp
        ))
        // On the first pass the width is Infinity, so the text breaks only at its own newlines and
        // the height comes out too small. Once onTextLayout reports the real width, the changed
        // key repeats the measurement with the wrapping the Text actually gets.
        val measuredResult = textMeasurer.measure(
            text = textToMeasure,
            style = style,
            constraints = Constraints(maxWidth = wrapWidthPx.value)
        )
        // Pixel height to dp with the current density, matching the dp offset below.
        with(density) {
            measuredResult.size.height.toDp()
        }
    }.value

    // Calculate duration from the text height relative to the screen height
    val duration = remember(speed, textHeightDp, screenHeightDp) {
        // The same duration rule as the marquee, with screen height as the area.
        computeScrollDuration(speed, textHeightDp, screenHeightDp)
    }

    val infiniteTransition = rememberInfiniteTransition(label = "vertical_scroll")
    // With a 1200 dp screen and a 900 dp copy, the offset runs 1200 to -900, 2100 dp per loop.
    val offsetY by infiniteTransition.animateFloat(
        initialValue = screenHeightDp,
        targetValue = -textHeightDp,
        animationSpec = infiniteRepeatable(
            animation = tween(duration * 1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "vertical_scroll_offset"
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .clipToBounds(),
        contentAlignment = Alignment.TopCenter
    ) {
        // onTextLayout stores the maximum width the Text was laid out with, after the horizontal
        // padding. Writing an equal value again does not change the state, so the measurement
        // settles after one extra pass.
        Text(
            text = repeatedText,
            color = color,
            fontSize = fontSize.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            lineHeight = (fontSize * 1.2f).sp,
            softWrap = true,
            onTextLayout = { wrapWidthPx.value = it.layoutInput.constraints.maxWidth },
            modifier = Modifier
                .fillMaxWidth()
                .offset(y = offsetY.dp)
                .padding(horizontal = 32.dp)
                .wrapContentHeight()
        )
    }
}

/**
 * json and rss are read through MessageFetcher on the IO dispatcher, firebase is read and parsed
 * here, and any other type gives an empty list. Only the firebase branch catches its own errors in
 * this function.
 */
suspend fun fetchMessages(sourceType: String, sourceUrl: String): List<String> {
    return when (sourceType) {
        "json" -> withContext(Dispatchers.IO) { MessageFetcher(sourceUrl).fetchJson() }
        "rss" -> withContext(Dispatchers.IO) { MessageFetcher(sourceUrl).fetchRss() }
        "firebase" -> {
            try {
                var url = sourceUrl
                // Firebase Realtime Database REST reads need the path to end in ".json", so a path
                // ending in /msgs becomes /msgs.json.
                if (!url.endsWith(".json", ignoreCase = false)) {
                    url += ".json"
                }

                val responseBody = withContext(Dispatchers.IO) { URL(url).readText() }
                val list = ArrayList<String>()

                // Firebase can return array or object
                try {
                    // String entries are kept when not blank. Object entries give "text", or
                    // "message" when "text" is missing or empty, so ["Hi", {"message":"Bye"}]
                    // gives [Hi, Bye].
                    val jsonArray = JSONArray(responseBody)
                    for (i in 0 until jsonArray.length()) {
                        // Try to read the entry as a plain string
                        try {
                            val msg = jsonArray.get(i) as String
                            if (msg.isNotBlank()) list.add(msg)
                        } catch (e: Exception) {
                            // If it's an object, try to extract text field
                            val obj = jsonArray.getJSONObject(i)
                            val text = obj.optString("text").ifEmpty { obj.optString("message") }
                            if (text.isNotBlank()) list.add(text)
                        }
                    }
                } catch (e: Exception) {
                    // Try as object (key-value pairs)
                    val jsonObject = JSONObject(responseBody)
                    // A body that is not an array is parsed as an object and each value read with
                    // optString, so {"a":"Hi","b":""} gives [Hi]; order follows the keys iterator.
                    val keys = jsonObject.keys()

                    while (keys.hasNext()) {
                        val key = keys.next()
                        val value = jsonObject.optString(key)
                        if (value.isNotBlank()) list.add(value)
                    }
                }

                Log.d("MessageSliderSlide", "Fetched " + list.size + " messages from Firebase")
                list
            } catch (e: Exception) {
                // Any failure, such as a network error, a bad URL or a body that is neither an
                // array nor an object, logs and returns an empty list. The caller treats that as a
                // signal to keep the current messages.
                Log.e("MessageSliderSlide", "Firebase fetch error: " + e.message)
                emptyList<String>()
            }
        }

        else -> emptyList<String>()
    }
}

/**
 * Returns seconds for one scroll loop: a base value chosen by speed name, scaled by content size
 * over area size. An unknown speed name gets the medium base of 50.
 */
fun computeScrollDuration(speed: String, textWidthDp: Float, areaDp: Float): Int {
    // Speed mapping - base duration in seconds
    val baseDuration = mapOf(
        "very_slow" to 120,  // 2 minutes
        "slow" to 80,         // Slower - better readability
        "medium" to 50,       // Balanced - default
        "fast" to 30,         // Fast
        "very_fast" to 15     // Very Fast - quick scan
    )[speed] ?: 50

    // Smart text/screen ratio adjustment for seamless scrolling
    val textWidthRatio = textWidthDp / areaDp
    // Up to a ratio of 10 the square root softens growth, clamped to 0.5..5; above 10 it grows
    // linearly at 0.8, clamped to 1..30. With medium: ratio 5 gives 2.24 and 111 s, ratio 0.25
    // gives 0.5 and 25 s, and ratio 20 gives 16 and 800 s.
    val extraContentMultiplier = when {
        textWidthRatio > 10f -> (0.8f * textWidthRatio).coerceIn(1f, 30f)
        else -> sqrt(textWidthRatio).coerceIn(0.5f, 5f)
    }

    // toInt truncates, and the result is then clamped to 5..1800 s. For example, very_slow at
    // ratio 50 gives 0.8·50 = 40, clamped to 30, so 3600 s, returned as 1800.
    val finalDuration = (baseDuration * extraContentMultiplier).toInt()

    // Debug duration calculation
    Log.d("MessageSliderSlide", "📏 Speed calculation: speed=" + speed + ", textWidth=" + textWidthDp + "dp, areaWidth=" + areaDp + "dp")
    Log.d(
        "MessageSliderSlide",
        "   Text/Area ratio: " + String.format(
            "%.2f",
            textWidthRatio
        ) + "x, Adjustment: " + String.format("%.2f", extraContentMultiplier) + "x"
    )
    Log.d(
        "MessageSliderSlide",
        "   Base duration: " + baseDuration + "s, Final: " + finalDuration + "s (" + String.format(
            "%.1f",
            (finalDuration / 60f)
        ) + " min)"
    )

    // Ensure minimum readable duration
    return finalDuration.coerceIn(5, 1800)  // 5 seconds min, 30 minutes max
}

/**
 * Accepts hex forms and a fixed set of color names, matched without regard to case. It returns
 * null for empty, unknown or unparseable input, and callers substitute their own defaults.
 */
fun parseColor(colorString: String): Color? {
    return try {
        when {
            colorString.isEmpty() -> null
            // "#" strings go to toColorInt, which accepts #RRGGBB and #AARRGGBB; other lengths
            // return null before any parsing. For example "#FF0000" is opaque red and "#80000000"
            // is half-transparent black.
            colorString.startsWith("#") -> if (colorString.length == 7)
                Color(
                    colorString.toColorInt()
                )
            else if (colorString.length == 9) Color(colorString.toColorInt()) else null

            // The digits after "0x" are parsed as a hex Long and passed to Color(Long), which
            // takes alpha from the top byte of the low 32 bits, so "0xFF00FF00" is opaque green.
            colorString.startsWith("0x") -> Color(
                colorString.substring(2).toLong(16)
            )

            else -> when (colorString.lowercase(Locale.ROOT)) {
                "black" -> Color.Black
                "white" -> Color.White
                "red" -> Color.Red
                "green" -> Color.Green
                "blue" -> Color.Blue
                "transparent" -> Color.Transparent
                "yellow" -> Color.Yellow
                "cyan" -> Color.Cyan
                "magenta" -> Color.Magenta
                "gray", "grey" -> Color.Gray
                "lightgray", "lightgrey" -> Color.LightGray
                "darkgray", "darkgrey" -> Color.DarkGray
                else -> null
            }
        }
    } catch (e: Exception) {
        // Bad hex digits throw and land here, logged as a warning with the input string.
        Log.w("MessageSliderSlide", "Could not parse color: " + colorString, e)
        null
    }
}
