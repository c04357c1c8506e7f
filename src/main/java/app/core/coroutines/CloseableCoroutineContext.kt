/*
 * Declares an abstract coroutine dispatcher that is also Closeable, with a key that makes a
 * context lookup return it only when the dispatcher is of this type.
 */
package app.core.coroutines

import java.io.Closeable
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlinx.coroutines.CoroutineDispatcher


internal abstract class CloseableCoroutineContext : CoroutineDispatcher(), Closeable {
    @OptIn(ExperimentalStdlibApi::class)
    companion object Key : AbstractCoroutineContextKey<CoroutineDispatcher, CloseableCoroutineContext>(
        CoroutineDispatcher,
        { it as? CloseableCoroutineContext }
    )
}
