package app.layout

/**
 * Told how a video-wall trigger went, by the wall's command id.
 */
interface LorraTroCallback {
    fun onLorraTroStarted(commandId: String)
    fun onLorraTroFailed(commandId: String, error: String)
    fun onLorraTroStopped(commandId: String)
}
