/*
 * Three function objects connect layout UI to MainActivity and Compose. One records a chosen
 * layout code in LayoutHistory and then asks the activity's view model to load it. One builds
 * full-size WebViews with JavaScript on, whose key events go to KeyForwardListener. One fills a
 * lazy list with one row per string held in a MutableState. Each is passed where a plain Kotlin
 * function type is expected.
 */
package app.layout

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import io.ixretia.player.MainActivity
import slides.KeyForwardListener
import slides.ticketContentGetterLambda
import app.menu.dialog.LayoutItemContent
import app.storage.LayoutHistory

class LayoutUiCallbacks(
    private val layoutHistory: LayoutHistory,
    private val activity: MainActivity
) : (String) -> Unit {
    override fun invoke(code: String) {
        Log.d("PlaylistApp", "Loading layout by code: $code")
        // The code goes into history before the view model is asked to load it.
        layoutHistory.add(code)
        val viewModel = activity.viewModel // Get viewModel instance
        viewModel.loadLayoutByCode(code)
    }
}

class WebViewFactory(
    private val context: Context,
    private val url: String
) : (Context) -> WebView {
    override fun invoke(it: Context): WebView {
        // The view is built from the constructor's context, so the context passed to invoke is not
        // used.
        val view = WebView(context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.settings.javaScriptEnabled = true
        view.settings.cacheMode = WebSettings.LOAD_DEFAULT
        view.webViewClient = WebViewClient()
        // Keys pressed while the page has focus go to KeyForwardListener, together with this
        // factory's url.
        view.setOnKeyListener(KeyForwardListener(context, 1, url))
        return view
    }
}

class LayoutListContent(
    private val itemsState: MutableState<List<String>>,
    private val onSelect: (String) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The list is read once per call, so the row count, the key getter and the row content all
        // work on the same list. An empty list adds no rows.
        val value = itemsState.value
        // Each row is rendered by LayoutItemContent, wrapped as a composable lambda
        scope.items(
            value.size,
            null,
            ticketContentGetterLambda(value),
            composableLambdaInstance(-632812321, true, LayoutItemContent(value, onSelect))
                as @Composable LazyItemScope.(Int) -> Unit
        )
    }
}
