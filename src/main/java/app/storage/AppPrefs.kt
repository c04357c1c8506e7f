package app.storage

import android.content.Context
import android.content.SharedPreferences

class AppPrefs(context: Context) {

    /**
     * This is a separate file from layout_history, so these keys never mix with the history. It is
     * the file startup and a remote restart read the layout code from.
     */
    val prefs: SharedPreferences =
        context.getSharedPreferences("io.ixretia.player.PREFERENCES", Context.MODE_PRIVATE)

    /**
     * apply() updates memory at once and writes to disk in the background.
     */
    fun saveDeviceId(deviceId: String?) {
        prefs.edit().putString("device_id", deviceId).apply()
    }

    companion object {
        /**
         * The key of the backend's base URL (scheme, host and port). While it is unset every
         * backend URL keeps the host the code gives it.
         */
        const val BACKEND_URL = "backend_url"
        lateinit var appContext: Context

        fun backendUrl(url: String): String {
            val base = AppPrefs(appContext).prefs.getString(BACKEND_URL, null)
            return if (base.isNullOrEmpty()) url else base.trimEnd('/') + java.net.URL(url).file
        }
    }

    fun saveLayoutCode(layoutCode: String) {
        prefs.edit().putString("layout_code", layoutCode).apply()
    }
}
