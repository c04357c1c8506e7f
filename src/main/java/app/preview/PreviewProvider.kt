/*
 * Counts a Compose preview parameter provider's values by iterating its sequence.
 */
package app.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

val PreviewParameterProvider<*>.size: Int get() = values.count()

fun previewValueCount(provider: PreviewParameterProvider<*>): Int = provider.size
