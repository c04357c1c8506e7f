/*
 * Renders an analog clock for one fixed time into a Compose DrawScope. The instance itself is the
 * draw lambda, so it can be passed anywhere a (DrawScope) -> Unit is accepted. Each call draws the
 * ring, twelve tick marks, the hour, minute and second hands, and a center dot, in that order, so
 * later shapes paint over earlier ones. All lengths scale from the canvas's smaller side.
 */
package slides

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Draws a clock face with hour markers and hands
 */
class ClockFaceDrawer(
    private val hours: Int,
    private val minutes: Int,
    private val seconds: Int,
    private val color: Color
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope): Unit = with(scope) {
        val center = androidx.compose.ui.geometry.Offset(size.width / 2f, size.height / 2f)
        // Radius is 80% of half the smaller side, leaving margin for the stroke; for example, a
        // 400x300 canvas gives 150 * 0.8 = 120 px.
        val radius = (size.minDimension / 2f) * 0.8f
        val strokeWidth = 8.dp.toPx()

        // Draw clock circle
        drawCircle(
            color = color,
            radius = radius,
            center = center,
            style = Stroke(width = strokeWidth)
        )

        // Draw hour markers
        for (i in 1..12) {
            // Screen y grows downward, so angles run clockwise from 3 o'clock, and subtracting 90
            // degrees puts 12 at the top: i = 3 gives 0 degrees (right) and i = 12 gives 270
            // degrees (top).
            val angle = (i * 30 - 90) * PI / 180
            val markerRadius = radius * 0.95f
            // Each tick runs from 85% to 95% of the radius, so it stays inside the ring.
            val innerRadius = radius * 0.85f
            val x1 = center.x + cos(angle).toFloat() * innerRadius
            val y1 = center.y + sin(angle).toFloat() * innerRadius
            val x2 = center.x + cos(angle).toFloat() * markerRadius
            val y2 = center.y + sin(angle).toFloat() * markerRadius
            drawLine(
                color = color,
                start = androidx.compose.ui.geometry.Offset(x1, y1),
                end = androidx.compose.ui.geometry.Offset(x2, y2),
                strokeWidth = 4.dp.toPx(),
                cap = StrokeCap.Round
            )
        }

        // Draw hour hand
        val hourAngle = (hours + minutes / 60f) * 30 - 90
        // The hour angle includes the minute fraction, so 3:30 gives (3 + 0.5) * 30 - 90 = 15
        // degrees; hours above 12 wrap, because cos and sin repeat every 360 degrees (15 gives
        // 360, the same as 3).
        val hourRad = hourAngle * PI / 180
        val hourLength = radius * 0.5f
        drawLine(
            color = color,
            start = center,
            end = androidx.compose.ui.geometry.Offset(
                center.x + cos(hourRad).toFloat() * hourLength,
                center.y + sin(hourRad).toFloat() * hourLength
            ),
            strokeWidth = 6.dp.toPx(),
            cap = StrokeCap.Round
        )

        // Draw minute hand
        val minuteAngle = minutes * 6 - 90
        // Six degrees per minute in integer math, so minutes = 15 gives 0 degrees (pointing
        // right); seconds do not move this hand.
        val minuteRad = minuteAngle * PI / 180
        val minuteLength = radius * 0.7f
        drawLine(
            color = color,
            start = center,
            end = androidx.compose.ui.geometry.Offset(
                center.x + cos(minuteRad).toFloat() * minuteLength,
                center.y + sin(minuteRad).toFloat() * minuteLength
            ),
            strokeWidth = 4.dp.toPx(),
            cap = StrokeCap.Round
        )

        // Draw second hand
        val secondAngle = seconds * 6 - 90
        val secondRad = secondAngle * PI / 180
        // The second hand ignores the color parameter and is always red. At 80% of the radius it
        // stops just short of the ticks. The center dot drawn last reuses the ring's 8dp stroke
        // width as its radius.
        val secondLength = radius * 0.8f
        drawLine(
            color = Color.Red,
            start = center,
            end = androidx.compose.ui.geometry.Offset(
                center.x + cos(secondRad).toFloat() * secondLength,
                center.y + sin(secondRad).toFloat() * secondLength
            ),
            strokeWidth = 2.dp.toPx(),
            cap = StrokeCap.Round
        )

        // Draw center dot
        drawCircle(
            color = color,
            radius = strokeWidth,
            center = center
        )
    }
}
