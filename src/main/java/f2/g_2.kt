package f2

import kotlin.jvm.internal.FunctionReferenceImpl

/** Function reference to `createSegment`, building a new [k_2] that follows `prev`. */
class g_2(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags), (Long, k_2?) -> k_2 {

    /**
     * Each call creates a new segment with the given id; prev may be null and the last argument is
     * always 0.
     */
    override fun invoke(id: Long, prev: k_2?): k_2 = k_2(id, prev, 0)

    companion object {
        // JvmField makes this single shared instance a static field.
        @JvmField
        val j = g_2(
            2, j_2::class.java, "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1
        )
    }
}
