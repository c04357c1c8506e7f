package app.logging

import android.util.Log

/**
 * The debug log helper: one line of prefix and value under the given tag.
 */
object DebugLog {
    @JvmStatic
    fun log(prefix: String, value: Any?, tag: String) {
        Log.d(tag, prefix + value)
    }
}
