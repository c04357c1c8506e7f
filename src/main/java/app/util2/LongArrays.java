package app.util2;

public abstract class LongArrays {
    /**
     * Shared zero-length array, for reuse instead of new allocations.
     */
    public static final long[] empty;
    static {
        new SearchCallback(0);
        empty = new long[0];
    }
}
