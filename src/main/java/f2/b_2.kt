package f2

/**
 * Cancellation callback for a [d_2]: variant 0 calls `e(null)` on it, every other variant
 * first clears the field behind [d_2.h] and then calls `e(null)`.
 */
class b_2(@JvmField val k: d_2, c: c_2, @JvmField val j: Int) : (Throwable) -> Unit {
    /**
     * The throwable is ignored; every variant ends by calling e(null) on k.
     */
    override fun invoke(e: Throwable) {
        when (j) {
            0 -> k.e(null)
            else -> {
                // Other variants clear this field on k before e(null).
                val h = d_2.h
                h.set(k, null)
                k.e(null)
            }
        }
    }
}
