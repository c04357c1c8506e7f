package slides

import android.util.Log
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.layout.SequentialItem

/**
 * Composable for rendering a custom widget slide.
 *
 * Reads the widget's properties from the sequential item, starts loading the
 * widget and shows its loading or error state.
 */
@Composable
fun CustomWidgetSlide(item: SequentialItem) {
    // Captured once here so the loader can use it outside composition.
    val context = LocalContext.current
    // This scope lives as long as the slide stays composed, unlike the effect's own scope, which
    // is cancelled whenever widgetId changes.
    val coroutineScope = rememberCoroutineScope()

    // UI state management
    val loadState = remember { mutableStateOf<CustomWidgetState>(LoadingState) }
    val widgetState by loadState
    // Written only by the loader, which receives widgetContent below.
    val widgetContent = remember { mutableStateOf<Any?>(null) }
    val widgetView by widgetContent

    // Extract configuration from sequential item properties
    val props = item.customProperties ?: emptyMap()

    /**
     * Widget identity properties
     * These identify the widget to load
     */
    val widgetId = props["customWidgetId"]              // Widget identifier
    val downloadUrl = props["customWidgetDownloadUrl"]  // Download URL
    val className = props["customWidgetClassName"]      // Class to instantiate

    /**
     * Display properties
     * These control the visual presentation
     */
    val displayName = props["customWidgetName"] ?: "Custom Widget"
    // "Unknown" doubles as the marker for a missing version, which hides the version line while
    // loading.
    val version = props["customWidgetVersion"] ?: "Unknown"

    /**
     * Configuration properties
     * Parsed from JSON and logged
     */
    val configJson = props["customWidgetConfig"]
    // This block sits outside any remember, so it parses and logs again on every recomposition.
    if (!configJson.isNullOrEmpty()) {
        try {
            val configObj = org.json.JSONObject(configJson)
            val configMap = mutableMapOf<String, String>()

            // Convert JSONObject keys/values into Map<String, String>
            val keys = configObj.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // Numbers, booleans and nested values come back in their string form, so every
                // entry fits a string map.
                val value = configObj.optString(key, "")
                configMap[key] = value
            }

            // The parsed map is only logged; the loader below does not receive it.
            Log.d("CustomWidgetSlide", "📋 Widget config parsed: $configMap")
        } catch (e: Exception) {
            // Malformed JSON is logged here, and loading still proceeds.
            Log.e("CustomWidgetSlide", "❌ Failed to parse customWidgetConfig JSON", e)
        }
    } else {
        Log.w("CustomWidgetSlide", "⚠️ No customWidgetConfig found in customProperties")
    }

    /**
     * Widget loading effect
     * Restarts whenever the widget id changes
     */
    LaunchedEffect(widgetId) {
        // Keyed on widgetId alone: a new URL or class name under the same id does not restart
        // loading. A null id is still a valid key, so loading starts even without one.
        CustomWidgetConfigCheck(
            widgetId,
            downloadUrl,
            className,
            displayName,
            version,
            coroutineScope,
            loadState,
            context,
            widgetContent, null
        ).invokeSuspend(Unit)
    }

    /**
     * Main widget rendering UI
     * Displays the loading or error state
     */
    when (val currentState = widgetState) {
        is LoadingState -> {
            Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier.padding(32.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(48.dp),
                        color = Color.White
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    Text("Loading $displayName...", color = Color.White)
                    // A version that is literally "Unknown" is hidden too, since it matches the
                    // marker.
                    if (version != "Unknown") {
                        Text("Version $version", color = Color.White.copy(alpha = 0.7f))
                    }
                }
            }
        }

        is ErrorState -> {
            Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier.padding(32.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        "❌ Error Loading Widget",
                        color = Color.Red,
                        modifier = Modifier.padding(bottom = 8.dp)
                    )
                    Text(
                        currentState.message,
                        color = Color.White.copy(alpha = 0.9f)
                    )
                }
            }
        }

        is LoadedState -> {
            // The loaded widget is a View, shown over the whole slide
            if (widgetView != null) {
                AndroidView(factory = { widgetView as View }, modifier = Modifier.fillMaxSize())
            }
        }
    }
}
