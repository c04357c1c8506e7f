package slides

import android.content.Context
import android.util.Log
import dalvik.system.DexClassLoader

/**
 * Loads a custom widget's class from its downloaded APK and creates the widget, a View built
 * with the given Context.
 */
class CustomWidgetClassLoader(private val context: Context) {

    /**
     * Returns the new widget, or null when the APK or the class cannot be loaded.
     */
    fun load(widgetId: String, apkPath: String, className: String): Any? {
        return try {
            // The app's class loader is the parent, so the widget shares the app's Android and
            // Compose classes.
            val classLoader = DexClassLoader(apkPath, null, null, context.classLoader)
            val widget = classLoader.loadClass(className)
                .getConstructor(Context::class.java)
                .newInstance(context)
            Log.d("CustomWidgetSlide", "✅ Widget $widgetId loaded: $className")
            widget
        } catch (e: Exception) {
            Log.e("CustomWidgetSlide", "❌ Could not load $className for widget $widgetId", e)
            null
        } catch (e: LinkageError) {
            // A broken or incompatible APK fails with a linkage error rather than an exception.
            Log.e("CustomWidgetSlide", "❌ Could not link $className for widget $widgetId", e)
            null
        }
    }
}
