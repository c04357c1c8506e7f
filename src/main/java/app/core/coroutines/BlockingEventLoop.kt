package app.core.coroutines

import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.CoroutineContext

internal class BlockingEventLoop(
    _ctx: CoroutineContext,
    @JvmField val thread: Thread,
    @JvmField val eventLoop: EventLoop?
) : AbstractCoroutine<Any?>(_ctx, true) {
    
    /**
     * The owning thread is unparked only when completion runs on some other thread.
     */
    override fun afterCompletion(state: Any?) {
        if (Thread.currentThread() != thread) LockSupport.unpark(thread)
    }
}
