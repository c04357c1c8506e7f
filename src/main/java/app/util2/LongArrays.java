package app.util2;

import androidx.collection.MutableLongSet;

public abstract class LongArrays {
    /**
     * Shared zero-length array, for reuse instead of new allocations.
     */
    public static final long[] empty;
    static {
        new MutableLongSet(0);
        empty = new long[0];
    }
}
