package app.util2;

public abstract class IntArrays {
    /**
     * Shared zero-length array, for reuse instead of new allocations.
     */
    public static final int[] empty;
    static {
        new LaunchedEffectLambda(0);
        empty = new int[0];
    }
}
