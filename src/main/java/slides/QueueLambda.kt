/*
 * Builds lazy list content that emits one ServiceQueueItem row per service in the queue state. It
 * also builds a WebView updater that loads a URL only when it differs from the page already shown.
 */
package slides

import android.webkit.WebView
import androidx.compose.foundation.lazy.LazyListScope

// 📋 LAMBDA P/ QUEUE CONTENT
val queueContentLambda = { state: QueueSystemState ->
    val listContent: LazyListScope.() -> Unit = {
        val services = state.services
        items(
            count = services.size,
            key = null,
            contentType = ticketContentGetterLambda(services),
            itemContent = serviceQueueItemLambda(services)
        )
    }
    listContent
}


// 🌐 LAMBDA P/ WEBVIEW UPDATE
val webViewUpdateLambda = { url: String ->
    { webView: WebView ->
        if (webView.url != url) {
            // Comparing with the current URL first means a repeated update call with the same URL
            // does not reload the page.
            webView.loadUrl(url)
        }
    }
}
