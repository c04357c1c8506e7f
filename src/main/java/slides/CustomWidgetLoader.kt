package slides

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import app.layout.AppContext
import app.layout.WidgetDownloadTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads the APK for a non-bundled widget and hands it to the widget loader,
 * reporting progress and errors through [loadState].
 */
class CustomWidgetLoader(
    private val context: Context,
    private val widgetId: String,
    private val apkUrl: String,
    private val className: String,
    private val loadState: MutableState<CustomWidgetState>,
    private val widgetContent: MutableState<Any?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        try {
            loadState.value = LoadingState

            // Download the APK off the main thread; yields its local path or null
            val appContext = AppContext(context, 3)
            val apkPath: String? = withContext(Dispatchers.IO) {
                WidgetDownloadTask(appContext, widgetId, apkUrl)
            }

            if (apkPath == null) {
                loadState.value = ErrorState(
                    "Failed to download widget APK. Check your internet connection."
                )
                return
            }

            Log.d("CustomWidgetSlide", "✅ APK download complete: $apkPath")

            // Load the widget class from the downloaded APK
            val widget = CustomWidgetClassLoader(context).load(widgetId, apkPath, className)
            if (widget != null) {
                widgetContent.value = widget
                loadState.value = LoadedState
                return
            }

            loadState.value = ErrorState(
                "Failed to load widget. The APK may be corrupted or incompatible."
            )

        } catch (e: Exception) {
            Log.e("CustomWidgetSlide", "❌ Error loading custom widget", e)
            loadState.value = ErrorState(
                "Error: ${e.message ?: "Unknown error"}"
            )
        }
    }
}
