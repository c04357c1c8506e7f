package slides

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import app.layout.WebViewFactory

/**
 * Fills the slot with an Android view built by WebViewFactory for the given URL. Factory and
 * update are remembered, so new ones are built only when the context or url changes.
 */
@Composable
internal fun WebSlide(url: String) {
    android.util.Log.d("PlaylistApp", "Displaying WebSlide with URL: $url")
    val context = LocalContext.current
    val factory = remember(context, url) { WebViewFactory(context, url) }
    val update = remember(url) { webViewUpdateLambda(url) }
    AndroidView(
        factory = factory,
        modifier = Modifier.fillMaxSize(),
        update = update
    )
}
