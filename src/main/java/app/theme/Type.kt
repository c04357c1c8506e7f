/*
 * Material 3 typography for the app, using only the library's default text styles.
 */
package app.theme

import androidx.compose.material3.Typography

val AppTypography = Typography()
