package slides

/**
 * The state of a custom widget slide: loading, failed with a message, or loaded (the widget
 * itself is kept next to this state).
 */
abstract class CustomWidgetState

object LoadingState : CustomWidgetState()

data class ErrorState(val message: String) : CustomWidgetState()

object LoadedState : CustomWidgetState()
