package app.layout

import android.content.Context

/**
 * The context handed to a background task, with the kind of task it is for.
 */
class AppContext(val context: Context, val kind: Int)
