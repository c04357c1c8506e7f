/*
 * Runs one dispatched resumption. It gets the continuation and state from subclass hooks and
 * installs the coroutine's thread context. It then resumes with a value, an exception or a
 * cancellation cause, and restores the context. getExceptionalResult and getSuccessfulResult split
 * the taken state into a failure or a value. Any throwable from this work, and any failure of the
 * afterTask step, is wrapped and reported to the coroutine's exception handler instead of being
 * thrown from run.
 */
package app.core.coroutines

import app.core.coroutines.errors.CoroutinesInternalError
import app.core.coroutines.internal.DispatchedContinuation
import app.core.coroutines.internal.NO_THREAD_ELEMENTS
import app.core.coroutines.internal.restoreThreadContext
import app.core.coroutines.internal.updateThreadContext
import app.core.coroutines.scheduling.EventLoopBase
import app.core.coroutines.scheduling.ThreadLocalState
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

abstract class DispatchedTask(
    
    
    public var resumeMode: Int
) : EventLoopBase(
    0L,
    ThreadLocalState
) {
    
    
    /**
     * Must return a DispatchedContinuation, because run casts the result to one; any other type
     * throws inside run and is reported as fatal.
     */
    abstract fun getDelegate(): Continuation<Any?>
    
    
    abstract fun takeState(): Any?
    
    
    open fun getExceptionalResult(state: Any?): Throwable? =
        (state as? CompletedExceptionally)?.cause
    
    
    /**
     * run calls this only when getExceptionalResult returned null for the same state.
     */
    open fun getSuccessfulResult(state: Any?): Any? = state
    
    
    /**
     * Called only when a cancellable resume mode finds the Job inactive, before the continuation
     * is resumed with the cause.
     */
    abstract fun cancelResult(state: Any?, cause: CancellationException)
    
    final override fun run() {

        // Read before the try so that the finally block can call afterTask even when the body
        // throws.
        val taskContext = this.taskContext
        var fatalException: Throwable? = null
        try {
            @Suppress("UNCHECKED_CAST")
            val delegate = getDelegate() as DispatchedContinuation<Any?>
            val continuation = delegate.continuation
            val countOrElement = delegate.countOrElement
            val context = continuation.context
            val oldValue = updateThreadContext(context, countOrElement)
            // The undispatched completion is given the old value only when some thread element was
            // installed; otherwise this stays null.
            val undispatchedCompletion =
                if (oldValue !== NO_THREAD_ELEMENTS) continuation.updateUndispatchedCompletion(context, oldValue) else null
            try {
                val jobContext = continuation.context
                val state = takeState() // NOTE: Must take state in any case, even if cancelled
                val exception = getExceptionalResult(state)

                // resume modes 1 and 2 are the cancellable ones
                val job = if (exception == null && (resumeMode == 1 || resumeMode == 2)) jobContext[Job] else null
                // A non-null exception leaves job null, so a failure is delivered as it is even if
                // the Job is already cancelled.
                if (job != null && !job.isActive) {
                    val cause = job.getCancellationException()
                    cancelResult(state, cause)

                    continuation.resumeWithException(cause)
                } else {
                    if (exception != null) {
                        continuation.resumeWithException(exception)
                    } else {
                        continuation.resume(getSuccessfulResult(state))
                    }
                }
            } finally {
                // The context is restored unless an undispatched completion exists and its
                // clearThreadContext returns false.
                if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                    restoreThreadContext(context, oldValue)
                }
            }
        } catch (e: Throwable) {

            fatalException = e
        } finally {
            // runCatching keeps an afterTask failure from escaping, so it is passed on together
            // with any failure from the body.
            val result = runCatching { taskContext.afterTask() }
            handleFatalException(fatalException, result.exceptionOrNull())
        }
    }
    
    fun handleFatalException(exception: Throwable?, finallyException: Throwable?) {
        if (exception === null && finallyException === null) return
        // When both failures exist, the one from the finally step is attached as suppressed to the
        // one from the body, and the body's failure becomes the cause.
        if (exception !== null && finallyException !== null) {
            exception.addSuppressed(finallyException)
        }
        val cause = exception ?: finallyException
        val reason = CoroutinesInternalError("Fatal exception in coroutines machinery for $this. " +
                "Please read KDoc to 'handleFatalException' method and report this incident to maintainers",
            cause!!
        )
        handleCoroutineException(getDelegate().context, reason)
    }
}
