package app.util

import android.view.View

/**
 * Work posted to a view's message queue. Kind 14 lays a PlayerView out again once it has been
 * made visible, so its surface is sized for the player it now shows.
 */
class ViewRunnable(private val view: View, private val kind: Int) : Runnable {
    override fun run() {
        view.requestLayout()
    }
}
