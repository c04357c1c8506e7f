package app.layout

import android.util.Log
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads a custom widget's APK into the app's files ("widgets/<widgetId>.apk") and returns its
 * absolute path, or null when the download fails. It blocks, so it runs off the main thread.
 */
fun WidgetDownloadTask(appContext: AppContext, widgetId: String, apkUrl: String): String? {
    Log.d("CustomWidgetSlide", "📥 Downloading widget APK from: $apkUrl")

    return try {
        val connection = URL(apkUrl).openConnection() as HttpURLConnection
        connection.apply {
            requestMethod = "GET"
            connectTimeout = 15000
            readTimeout = 30000
            instanceFollowRedirects = true
        }

        val responseCode = connection.responseCode
        if (responseCode != 200) {
            Log.e("CustomWidgetSlide", "❌ APK download failed with status: $responseCode")
            return null
        }

        val apkFile = File(File(appContext.context.filesDir, "widgets").apply { mkdirs() }, "$widgetId.apk")
        // Code is only loaded from a read-only file, so an older copy is removed before writing.
        apkFile.delete()
        connection.inputStream.use { input -> apkFile.outputStream().use { input.copyTo(it) } }
        apkFile.setReadOnly()

        Log.d("CustomWidgetSlide", "📥 APK saved: ${apkFile.length()} bytes")
        apkFile.absolutePath
    } catch (e: Exception) {
        Log.e("CustomWidgetSlide", "❌ APK download error: ${e.javaClass.simpleName}: ${e.message}", e)
        null
    }
}
