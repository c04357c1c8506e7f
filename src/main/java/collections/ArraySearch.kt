package collections

val EMPTY_INT_ARRAY = IntArray(0)

val EMPTY_LONG_ARRAY = LongArray(0)

val EMPTY_OBJECT_ARRAY = arrayOfNulls<Any>(0)

/**
 * Binary search over the first [size] elements; returns the index of [value],
 * or the inverted insertion point if it is absent.
 */
fun binarySearchInt(size: Int, value: Int, array: IntArray): Int
{
    var low = 0

    var high: Int = size - 1

    while (low <= high)
    {
        // The unsigned shift keeps the midpoint correct even when low + high overflows Int. The
        // first size elements must be sorted ascending.
        val mid = (low + high).ushr(1)
        val midVal: Int = array[mid]

        if (midVal < value)
        {
            low = mid + 1
        }
        else if (midVal > value)
        {
            high = mid - 1
        } else
            return mid
    }
    // inv() gives -(low + 1), so a miss is always negative. For example, low 2 returns -3, and
    // size 0 returns -1.
    return low.inv()
}

/**
 * Binary search over the first [size] elements; returns the index of [value],
 * or the inverted insertion point if it is absent.
 */
fun binarySearchLong(array: LongArray, size: Int, value: Long): Int
{
    var low = 0
    var high: Int = size - 1
    while (low <= high)
    {
        // The unsigned shift keeps the midpoint correct even if low + high overflows.
        val mid = (low + high).ushr(1)
        val midVal: Long = array[mid]
        if (midVal < value)
        {
            low = mid + 1
        }
        else if (midVal > value)
        {
            high = mid - 1
        } else return mid
    }
    return low.inv()
}
