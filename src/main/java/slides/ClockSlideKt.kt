/*
 * Renders a full-screen clock slide for one playlist item. ClockSlide reads the item's style,
 * colors, font size and background image, and keeps a Calendar in Compose state that a coroutine
 * replaces about once a second. It passes that Calendar to one of twelve style composables. Each
 * style composable formats the time itself, so a new Calendar in state is all it takes to redraw
 * the clock. parseColor and numberToWords are shared helpers: the first turns configuration
 * strings into a Color or null so callers can pick their own defaults, and the second spells out
 * minute counts for the word clock.
 */
@file:JvmName("ClockSlideKt")
package slides

import android.util.Log
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.layout.PlaylistItem
import coil.compose.AsyncImage
import kotlinx.coroutines.delay
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin

// region Main Clock Slide Component
@JvmName("clockSlide")
@Composable
fun ClockSlide(item: PlaylistItem) {
    Log.d("PlaylistApp", "Displaying ClockSlide with style: ${item.clockStyle ?: item.type}")

    // Parse clock configuration from the playlist item
    val clockStyle = remember(item) {
        // item.clockStyle wins when present; otherwise the name of item.type is used. Matching is
        // case-insensitive, several aliases share a style ("vintage" also gives RETRO), and any
        // unrecognised string falls back to DIGITAL_WITH_DATE rather than failing. Keying remember
        // on item recomputes this only when a different item is shown.
        when ((item.clockStyle ?: item.type.name).lowercase()) {
            "digital" -> ClockType.DIGITAL
            "analog" -> ClockType.ANALOG
            "digital-with-date" -> ClockType.DIGITAL_WITH_DATE
            "binary" -> ClockType.BINARY
            "lcd" -> ClockType.LCD
            "retro" -> ClockType.RETRO
            "word", "word-clock" -> ClockType.WORD_CLOCK
            "flip", "flip-clock" -> ClockType.FLIP_CLOCK
            "neon" -> ClockType.NEON
            "matrix" -> ClockType.MATRIX
            "minimal", "minimalist" -> ClockType.MINIMALIST
            "corporate", "business" -> ClockType.CORPORATE
            "vintage" -> ClockType.RETRO
            else -> ClockType.DIGITAL_WITH_DATE
        }
    }

    val bgColor = remember(item) {
        // A missing or unparseable color becomes black. An explicit "transparent" yields
        // Color.Transparent, which later turns off both the tint overlay and the drawn background.
        val parsed = parseColor(item.backgroundColor) ?: Color.Black
        Log.d(
            "PlaylistApp",
            "\uD83C\uDFA8 Clock backgroundColor input: '${item.backgroundColor}' -> parsed: $parsed, isTransparent: ${parsed == Color.Transparent}"
        )
        parsed
    }

    val textColor = remember(item) {
        // Text falls back to white, so the default pairing is white on black.
        parseColor(item.textColor) ?: Color.White
    }

    // The configured size is read as a multiplier relative to 48. For example, "96" gives 2.0,
    // "12" gives 0.25, which is clamped up to 0.5, and a null or non-numeric value gives 48, which
    // is 1.0. Every style multiplies its base sp size by this value.
    val fontSize = remember(item) {
        ((item.fontSize?.toFloatOrNull()) ?: 48f).div(48f)
            .coerceIn(0.5f, 3.0f)
    }

    Log.d("PlaylistApp", "Clock fontSize: ${item.fontSize}, multiplier: $fontSize")

    // Use a state for current time that updates every second
    var currentTime by remember { mutableStateOf(Calendar.getInstance()) }

    // Update time every second
    LaunchedEffect(Unit) {
        // The loop lives as long as this composable stays in composition and is cancelled when it
        // leaves. Because the key is Unit, it is not restarted when the item changes.
        while (true) {
            // A fresh Calendar instance is stored on each tick so the state change triggers
            // recomposition of the clock below.
            currentTime = Calendar.getInstance()
            // The delay counts from the end of the previous tick, not from second boundaries. The
            // displayed second can therefore lag the real one by up to about a second.
            delay(1000)
        }
    }

    // Create the clock visualization
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Background
        val bgImage = item.backgroundImage
        // When an image is set it is drawn cropped to fill the slide, and the background color
        // only acts as a 70% tint over it.
        if (!bgImage.isNullOrEmpty()) {
            AsyncImage(
                model = bgImage,
                contentDescription = "Clock Background",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // Overlay tinted with the background color
            if (bgColor != Color.Transparent) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(bgColor.copy(alpha = 0.7f))
                )
            }
        } else if (bgColor != Color.Transparent) {
            // Use gradient background based on clock style
            val gradientBrush = when (clockStyle) {
                // NEON and MATRIX use fixed gradients and ignore the configured background color.
                // Every other style draws bgColor on its own, because a gradient between two
                // identical colors is a solid fill.
                ClockType.NEON -> Brush.radialGradient(
                    listOf(Color.Black, Color(0xFF1A1A2E))
                )
                ClockType.MATRIX -> Brush.verticalGradient(
                    listOf(Color.Black, Color(0xFF001100))
                )
                else -> Brush.linearGradient(
                    listOf(bgColor, bgColor)
                )
            }

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(gradientBrush)
            )
        }

        // Center the clock
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Only some styles receive textColor or bgColor. NEON, MATRIX, LCD and RETRO use their
            // own fixed colors, and ANALOG and BINARY do not take the font multiplier.
            when (clockStyle) {
                ClockType.DIGITAL -> DigitalClock(currentTime, textColor, fontSize)
                ClockType.DIGITAL_WITH_DATE -> DigitalClockWithDate(currentTime, textColor, fontSize)
                ClockType.ANALOG -> AnalogClock(currentTime, textColor, bgColor)
                ClockType.BINARY -> BinaryClock(currentTime, textColor, bgColor)
                ClockType.WORD_CLOCK -> WordClock(currentTime, textColor, fontSize)
                ClockType.FLIP_CLOCK -> FlipClock(currentTime, textColor, bgColor, fontSize)
                ClockType.NEON -> NeonClock(currentTime, fontSize)
                ClockType.MATRIX -> MatrixClock(currentTime, fontSize)
                ClockType.MINIMALIST -> MinimalistClock(currentTime, textColor, fontSize)
                ClockType.CORPORATE -> CorporateClock(currentTime, textColor, fontSize)
                ClockType.LCD -> LCDClock(currentTime, fontSize)
                ClockType.RETRO -> RetroClock(currentTime, fontSize)
            }
        }
    }
}
// endregion

// region Clock Components
@JvmName("digitalClock")
@Composable
fun DigitalClock(calendar: Calendar, textColor: Color, fontSize: Float) {
    // HH is the 24-hour field, 00 to 23. The formatter uses the device locale, so digits may
    // follow that locale.
    val time = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(calendar.time)

    Text(
        text = time,
        color = textColor,
        fontSize = (72 * fontSize).sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.displayLarge
    )
}

@JvmName("digitalClockWithDate")
@Composable
fun DigitalClockWithDate(calendar: Calendar, textColor: Color, fontSize: Float) {
    val time = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(calendar.time)

    // Day and month names are spelled out in the default locale's language.
    val date = SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.getDefault()).format(calendar.time)

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = time,
            color = textColor,
            fontSize = (64 * fontSize).sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Text(
            text = date,
            color = textColor.copy(alpha = 0.8f),
            fontSize = (24 * fontSize).sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
}

@JvmName("analogClock")
@Composable
fun AnalogClock(calendar: Calendar, textColor: Color, bgColor: Color) {
    // Reducing modulo 12 maps 13:00 to 1 so the hour hand uses the 30-degrees-per-hour scale.
    val hours = calendar.get(Calendar.HOUR_OF_DAY) % 12
    val minutes = calendar.get(Calendar.MINUTE)
    val seconds = calendar.get(Calendar.SECOND)

    Canvas(modifier = Modifier.size(300.dp)) {
        val radius = size.minDimension / 2

        // Clock face
        drawCircle(color = textColor, radius = radius, center = center, style = Stroke(width = 4.dp.toPx()))

        // Hands, angles measured clockwise from 12 o'clock
        val hourAngle = Math.toRadians(hours * 30.0 + minutes * 0.5 - 90)
        // Subtracting 90 degrees moves zero from the positive x axis to 12 o'clock. Canvas y grows
        // downward, so angles increase clockwise. For example, at 3:30 the hour angle is 3*30 +
        // 30*0.5 - 90 = 15 degrees, just below 3 o'clock, and the minute angle is 30*6 - 90 = 90
        // degrees, pointing straight down.
        val minuteAngle = Math.toRadians(minutes * 6.0 - 90)
        val secondAngle = Math.toRadians(seconds * 6.0 - 90)

        // Each hand runs from the center outward. Their lengths are 0.5, 0.7 and 0.85 of the
        // radius, and their stroke widths go from thick to thin, so hour, minute and second hands
        // stay distinguishable.
        drawLine(
            color = textColor,
            start = center,
            end = Offset(
                center.x + radius * 0.5f * cos(hourAngle).toFloat(),
                center.y + radius * 0.5f * sin(hourAngle).toFloat()
            ),
            strokeWidth = 8.dp.toPx()
        )
        drawLine(
            color = textColor,
            start = center,
            end = Offset(
                center.x + radius * 0.7f * cos(minuteAngle).toFloat(),
                center.y + radius * 0.7f * sin(minuteAngle).toFloat()
            ),
            strokeWidth = 4.dp.toPx()
        )
        drawLine(
            color = textColor,
            start = center,
            end = Offset(
                center.x + radius * 0.85f * cos(secondAngle).toFloat(),
                center.y + radius * 0.85f * sin(secondAngle).toFloat()
            ),
            strokeWidth = 2.dp.toPx()
        )
    }
}

@JvmName("binaryClock")
@Composable
fun BinaryClock(calendar: Calendar, textColor: Color, bgColor: Color) {
    // Unlike the analog clock, hours keep their 0 to 23 range here.
    val hours = calendar.get(Calendar.HOUR_OF_DAY)
    val minutes = calendar.get(Calendar.MINUTE)
    val seconds = calendar.get(Calendar.SECOND)

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = "Binary Clock",
            color = textColor.copy(alpha = 0.7f),
            fontSize = 20.sp,
            modifier = Modifier.padding(bottom = 16.dp)
        )

        Row(
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Hours
            BinaryColumn(hours, "H", textColor, bgColor)

            // Minutes
            BinaryColumn(minutes, "M", textColor, bgColor)

            // Seconds
            BinaryColumn(seconds, "S", textColor, bgColor)
        }
    }
}

@JvmName("binaryColumn")
@Composable
fun BinaryColumn(value: Int, label: String, textColor: Color, bgColor: Color) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = label,
            color = textColor.copy(alpha = 0.7f),
            fontSize = 16.sp
        )

        // Six binary digits hold every value up to 63, which covers hours up to 23 and minutes or
        // seconds up to 59. The most significant bit is drawn first, at the top. For example, 13
        // becomes "1101" padded to "001101".
        val binary = Integer.toString(value, 2).padStart(6, '0')
        // Padding is applied before background, so each 20 dp cell shows a 16 dp colored square.
        // Set bits use the text color and clear bits use a faint version of the background color.
        binary.forEach { bit ->
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .padding(2.dp)
                    .background(
                        if (bit == '1') textColor else bgColor.copy(alpha = 0.3f),
                        RoundedCornerShape(4.dp)
                    )
            )
        }

        // The decimal value is shown under the bits as two digits, for example 7 as "07".
        Text(
            text = value.toString().padStart(2, '0'),
            color = textColor.copy(alpha = 0.7f),
            fontSize = 12.sp
        )
    }
}

@JvmName("wordClock")
@Composable
fun WordClock(calendar: Calendar, textColor: Color, fontSize: Float) {
    val hour = calendar.get(Calendar.HOUR_OF_DAY)
    val minute = calendar.get(Calendar.MINUTE)

    // Index is the hour modulo 12, so 0 reads as "twelve"
    val hourWords = listOf("twelve", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten", "eleven")
    // Minutes up to 30 count past the current hour and later minutes count down to the next hour.
    // For example, 40 becomes numberToWords(20) + " to", which is "twenty to".
    val minuteText = when {
        minute == 0 -> "o'clock"
        minute == 15 -> "quarter past"
        minute == 30 -> "half past"
        minute == 45 -> "quarter to"
        minute < 30 -> "${numberToWords(minute)} past"
        else -> "${numberToWords(60 - minute)} to"
    }

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // On the hour only the hour word is shown. The "o'clock" text is computed but not
        // displayed in that case.
        Text(
            text = if (minute == 0) hourWords[hour % 12] else minuteText,
            color = textColor,
            fontSize = (32 * fontSize).sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        if (minute != 0) {
            // After half past, the next hour is named. For example, 11:50 gives (11 + 1) % 12 = 0,
            // which reads "twelve", and 14:45 gives "three" under "quarter to".
            Text(
                text = hourWords[if (minute > 30) (hour + 1) % 12 else hour % 12],
                color = textColor,
                fontSize = (32 * fontSize).sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }
}

@JvmName("flipClock")
@Composable
fun FlipClock(calendar: Calendar, textColor: Color, bgColor: Color, fontSize: Float) {
    // Each half of the split is a two-character string, so each FlipDigit card shows a full hour
    // or minute pair, not a single digit.
    val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.time)
    val hours = time.split(":")[0]
    val minutes = time.split(":")[1]

    Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        FlipDigit(hours, textColor, bgColor, fontSize)
        Text(
            text = ":",
            color = textColor,
            fontSize = (48 * fontSize).sp,
            fontWeight = FontWeight.Bold
        )
        FlipDigit(minutes, textColor, bgColor, fontSize)
    }
}

@JvmName("flipDigit")
@Composable
fun FlipDigit(digit: String, textColor: Color, bgColor: Color, fontSize: Float) {
    // The card size scales in dp with the same multiplier as the text, so the digits stay inside
    // the card at any allowed size.
    Box(
        modifier = Modifier
            .size((80 * fontSize).dp, (100 * fontSize).dp)
            .shadow(8.dp, RoundedCornerShape(8.dp))
            .background(bgColor.copy(alpha = 0.9f), RoundedCornerShape(8.dp))
            .border(2.dp, textColor.copy(alpha = 0.3f), RoundedCornerShape(8.dp)),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = digit,
            color = textColor,
            fontSize = (48 * fontSize).sp,
            fontWeight = FontWeight.Bold
        )
    }
}

@JvmName("neonClock")
@Composable
fun NeonClock(calendar: Calendar, fontSize: Float) {
    val time = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(calendar.time)

    // Modifier order matters here. The shadow and the rounded background are drawn before the
    // padding, so the glow and the border surround the padded text area.
    Box(
        modifier = Modifier
            .shadow(20.dp, RoundedCornerShape(16.dp))
            .background(
                Brush.radialGradient(
                    listOf(
                        Color(0xFF00FFFF).copy(alpha = 0.1f),
                        Color.Transparent
                    )
                ),
                RoundedCornerShape(16.dp)
            )
            .border(2.dp, Color(0xFF00FFFF), RoundedCornerShape(16.dp))
            .padding(24.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = time,
            color = Color(0xFF00FFFF),
            fontSize = (64 * fontSize).sp,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.displayLarge
        )
    }
}

@JvmName("matrixClock")
@Composable
fun MatrixClock(calendar: Calendar, fontSize: Float) {
    val time = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(calendar.time)

    // A monospaced family keeps the character widths equal, so the text does not shift sideways as
    // the seconds change.
    Text(
        text = time,
        color = Color(0xFF00FF00),
        fontSize = (64 * fontSize).sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Monospace,
        style = MaterialTheme.typography.displayLarge
    )
}

@JvmName("minimalistClock")
@Composable
fun MinimalistClock(calendar: Calendar, textColor: Color, fontSize: Float) {
    val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.time)

    Text(
        text = time,
        color = textColor,
        fontSize = (80 * fontSize).sp,
        fontWeight = FontWeight.Light,
        fontFamily = FontFamily.SansSerif
    )
}

@JvmName("corporateClock")
@Composable
fun CorporateClock(calendar: Calendar, textColor: Color, fontSize: Float) {
    val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.time)

    val date = SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(calendar.time)

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = time,
            color = textColor,
            fontSize = (72 * fontSize).sp,
            fontWeight = FontWeight.Medium,
            fontFamily = FontFamily.SansSerif
        )
        // The short weekday and month from the default locale are uppercased and letter-spaced
        // under the time.
        Text(
            text = date.uppercase(),
            color = textColor.copy(alpha = 0.7f),
            fontSize = (18 * fontSize).sp,
            fontWeight = FontWeight.Normal,
            letterSpacing = 2.sp
        )
    }
}

@JvmName("lcdClock")
@Composable
fun LCDClock(calendar: Calendar, fontSize: Float) {
    val time = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(calendar.time)

    // Padding comes after background and border, so the colored panel extends 32 dp beyond the
    // text on each side.
    Box(
        modifier = Modifier
            .background(Color(0xFF001100), RoundedCornerShape(12.dp))
            .border(4.dp, Color(0xFF003300), RoundedCornerShape(12.dp))
            .padding(32.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = time,
            color = Color(0xFF00FF00),
            fontSize = (56 * fontSize).sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace
        )
    }
}

@JvmName("retroClock")
@Composable
fun RetroClock(calendar: Calendar, fontSize: Float) {
    val time = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(calendar.time)

    val gradientBrush = Brush.linearGradient(
        listOf(
            Color(0xFF4A4A4A),
            Color(0xFF2A2A2A)
        )
    )

    Box(
        modifier = Modifier
            .background(gradientBrush, RoundedCornerShape(16.dp))
            .border(3.dp, Color(0xFF8B4513), RoundedCornerShape(16.dp))
            .padding(48.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = time,
            color = Color(0xFFFFD700),
            fontSize = (60 * fontSize).sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Serif
        )
    }
}
// endregion

fun numberToWords(number: Int): String {
    // Only the values 1 to 20 have their own words; larger values add "twenty " in front of the
    // remainder. For example, 23 becomes "twenty three". WordClock only passes values from 1 to
    // 29.
    return when (number) {
        1 -> "one"
        2 -> "two"
        3 -> "three"
        4 -> "four"
        5 -> "five"
        6 -> "six"
        7 -> "seven"
        8 -> "eight"
        9 -> "nine"
        10 -> "ten"
        11 -> "eleven"
        12 -> "twelve"
        13 -> "thirteen"
        14 -> "fourteen"
        15 -> "fifteen"
        16 -> "sixteen"
        17 -> "seventeen"
        18 -> "eighteen"
        19 -> "nineteen"
        20 -> "twenty"
        else -> "twenty ${numberToWords(number - 20)}"
    }
}

fun parseColor(colorString: String?): Color? {
    // Null and empty strings return null directly, so callers apply their own default color.
    if (colorString.isNullOrEmpty()) return null
    return try {
        if (colorString.startsWith("#")) {
            // Any other length after "#" returns null without logging. Lengths 7 and 9 go to the
            // platform parser, which throws on non-hex characters; that exception lands in the
            // catch below.
            if (colorString.length == 7) { // #RRGGBB
                Color(android.graphics.Color.parseColor(colorString))
            } else if (colorString.length == 9) { // #AARRGGBB
                Color(android.graphics.Color.parseColor(colorString))
            } else {
                null
            }
        } else if (colorString.startsWith("0x")) {
            // The hex value is read as 0xAARRGGBB. With only six digits the alpha byte is zero, so
            // "0x112233" produces a fully transparent color. Non-hex text throws and is caught
            // below.
            Color(colorString.substring(2).toLong(16))
        } else {
            // Names are matched case-insensitively, and both spellings of gray are accepted.
            when (colorString.lowercase()) {
                "black" -> Color.Black
                "white" -> Color.White
                "red" -> Color.Red
                "green" -> Color.Green
                "blue" -> Color.Blue
                "yellow" -> Color.Yellow
                "cyan" -> Color.Cyan
                "magenta" -> Color.Magenta
                "gray", "grey" -> Color.Gray
                "darkgray", "darkgrey" -> Color.DarkGray
                "lightgray", "lightgrey" -> Color.LightGray
                "transparent" -> Color.Transparent
                else -> null
            }
        }
    } catch (e: Exception) {
        // Parse failures are logged and turned into null, so a bad color string never stops the
        // slide from rendering.
        Log.w("PlaylistApp", "Could not parse color: $colorString", e)
        null
    }
}
