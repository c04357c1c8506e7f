/*
 * Picks a Material 3 color scheme and wraps content in MaterialTheme with AppTypography. On
 * Android 12 (API 31) and above with dynamicColor set, colors come from the wallpaper; otherwise
 * the fixed dark or light scheme below is used, chosen by darkTheme.
 */
package app.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

// ── Dark theme ────────────────────────────────────────────────────────────────
val DarkColorScheme: ColorScheme = darkColorScheme(
    primary    = BluePrimary,
    secondary  = BlueDark,
    tertiary   = Purple
)

// ── Light theme ───────────────────────────────────────────────────────────────
val LightColorScheme: ColorScheme = lightColorScheme(
    primary    = LightPrimary,
    secondary  = LightSecondary,
    tertiary   = LightTertiary
)

@Composable
fun TestAppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,   // ← uses wallpaper colors on Android 12+
    content: @Composable () -> Unit
) {
    // Branches are checked in order; below API 31 dynamicColor is ignored and darkTheme alone
    // picks the scheme.
    val colorScheme = when {
        // Android 12+ with dynamic colors enabled → use wallpaper-based colors
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            // The dynamic schemes need a Context, taken from the current composition.
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context)
            else dynamicLightColorScheme(context)
        }
        // Fallback: use our own dark/light theme
        darkTheme -> DarkColorScheme
        else      -> LightColorScheme
    }

    // Content inherits this scheme through MaterialTheme.
    MaterialTheme(
        colorScheme = colorScheme,
        typography  = AppTypography,
        content     = content
    )
}
