package app.storage

import android.content.Context
import android.content.SharedPreferences

class LayoutHistory(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("layout_history", Context.MODE_PRIVATE)

    /**
     * Save a layout code to history.
     * Keeps the most recent 5 entries (most recent first).
     * If the code already exists, it moves to the top.
     */
    fun add(code: String) {
        // Blank codes are ignored, so they never take one of the five slots.
        if (code.isBlank()) return

        // Because every add removes the code first, the stored list never holds duplicates. For
        // example, [A, B, C] plus B gives [B, A, C].
        val history = getHistory().toMutableList()

        // Remove if already exists (so we can re-add at top)
        history.remove(code)

        // Add to top
        history.add(0, code)

        // Keep only the 5 most recent
        val trimmed = history.take(5)

        // Saved as one comma-joined string, e.g. "B,A,C"; apply() writes to disk asynchronously.
        prefs.edit()
            .putString("history_codes", trimmed.joinToString(","))
            .apply()
    }

    /**
     * Get list of recent layout codes (most recent first).
     */
    fun getHistory(): List<String> {
        val raw = prefs.getString("history_codes", "") ?: ""
        // A missing key or a blank value gives an empty list; the filter drops empty pieces.
        if (raw.isBlank()) return emptyList()
        return raw.split(",").filter { it.isNotBlank() }
    }
}
