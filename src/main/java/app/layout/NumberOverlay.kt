/*
 * Shows a full-screen black overlay with one string drawn in large bold white text at its centre;
 * a tap anywhere on the overlay calls the supplied dismiss callback.
 */
package app.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Displays a large number in the center of the screen
 */
@Composable
fun NumberOverlay(
    number: String,
    onDismiss: () -> Unit
) {
    // The clickable modifier is on the full-size box rather than on the text, so a tap anywhere on
    // screen dismisses the overlay.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .clickable { onDismiss() },
        contentAlignment = Alignment.Center
    ) {
        // Copies displayLarge with a fixed 200sp bold size, so the theme's own size for that style
        // is replaced.
        Text(
            text = number,
            style = MaterialTheme.typography.displayLarge.copy(
                fontSize = 200.sp,
                fontWeight = FontWeight.Bold
            ),
            color = Color.White
        )
    }
}
