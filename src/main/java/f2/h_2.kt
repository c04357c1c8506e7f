package f2

import kotlin.jvm.internal.FunctionReferenceImpl

/** Function reference to `createSegment`, building a new [k_2] that follows `prev`. */
class h_2(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags), (Long, k_2?) -> k_2 {

    /**
     * Builds a new segment on every call; prev may be null, and the last argument is fixed at 0.
     */
    override fun invoke(id: Long, prev: k_2?): k_2 = k_2(id, prev, 0)

    companion object {
        // One shared instance, exposed as a static field through JvmField.
        @JvmField
        val j = h_2(
            2, j_2::class.java, "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1
        )
    }
}
