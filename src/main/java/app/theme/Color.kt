/*
 * Opaque ARGB colour constants for the theme, each one a fixed value.
 */
package app.theme

import androidx.compose.ui.graphics.Color

val BluePrimary = Color(0xFF64B5F6)
val BlueDark = Color(0xFF1E88E5)
val Purple = Color(0xFFB39DDB)

val LightPrimary = Color(0xFF1565C0)
val LightSecondary = Color(0xFF0D47A1)
val LightTertiary = Color(0xFF6A1B9A)
