package slides

import android.util.Log
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import kotlinx.coroutines.CoroutineScope

/**
 * Renders a slide containing an image.
 *
 * This slide displays a full-screen image loaded from a URL.
 *
 * @param url The URL of the image to display.
 */
@Composable
fun ImageSlide(url: String) {
    // Runs on every recomposition, not only when the URL changes.
    Log.d("PlaylistApp", "Displaying ImageSlide with URL: $url")
    val context = LocalContext.current
    // Restarts when the URL changes and is cancelled when the slide leaves composition.
    LaunchedEffect(url, block = ImageLoadCoroutine(context, url, null) as suspend CoroutineScope.() -> Unit)
    // Crop fills the screen and trims edges when the aspect ratio differs.
    SubcomposeAsyncImage(
        model = ImageRequest.Builder(context)
            .data(url)
            .crossfade(true)
            .build(),
        contentDescription = "Playlist Image",
        modifier = Modifier.fillMaxSize(),
        error = {
            ImageErrorContent(url = url, state = it)
        },
        loading = { CircularProgressIndicator() },
        contentScale = ContentScale.Crop
    )
}
