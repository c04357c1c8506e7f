package slides

/**
 * The state of a custom widget slide: loading, failed with a message, or loaded (the widget
 * itself is kept next to this state).
 */
abstract class ErrorCardLambda

object LoadingState : ErrorCardLambda()

data class ErrorState(val message: String) : ErrorCardLambda()

object IconContent : ErrorCardLambda()
