/*
 * Holds a shared zero-length int array; setup also builds an empty MutableIntSet and discards it.
 */
package app.util2;

import androidx.collection.MutableIntSet;

public abstract class IntArrays {
    public static final int[] empty;
    static {
        new MutableIntSet(0);
        empty = new int[0];
    }
}
