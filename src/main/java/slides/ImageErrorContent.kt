/*
 * Shows Coil's image-failure fallback: it logs the failed URL, then fills the whole area with a
 * dark gray box that holds centered white text naming the URL.
 */
package slides

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

/**
 * As an extension on SubcomposeAsyncImageScope, this can only be called inside a
 * SubcomposeAsyncImage slot, such as its error lambda.
 */
@Composable
fun SubcomposeAsyncImageScope.ImageErrorContent(
    url: String,
    state: AsyncImagePainter.State.Error
) {
    // This runs in the composable body, so it may log again on each recomposition.
    Log.e("PlaylistApp", "Failed to load image: $url")
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.DarkGray),
        contentAlignment = Alignment.Center
    ) {
        // The newline puts the failing URL on its own line below the message.
        Text(
            text = "Image failed to load\n$url",
            color = Color.White,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(16.dp),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
