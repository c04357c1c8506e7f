/*
 * Builds a MutableIntList from varargs and holds a zero constant. Static setup also reads
 * IntArrays.empty, which makes that class initialize first.
 */
package app.util2;

import androidx.collection.MutableIntList;

import kotlin.collections.ArraysKt;

public abstract class IntLists {

    public static final int zero;

    public static final MutableIntList of(int... values) {
        // The new list has capacity values.length and size 0, so index is 0 and there are no
        // existing elements to shift.
        MutableIntList list = new MutableIntList(values.length);
        int index = list.getSize();
        if(index < 0) {
            throw new IndexOutOfBoundsException(new StringBuilder("Index ").append(index).append(" must be in 0..").append(list.getSize()).toString());
        }
        if(values.length == 0) {
            return list;
        }
        list.ensureCapacity(values.length + index);
        int[] elements = list.content;
        int oldSize = list.getSize();
        if(index != oldSize) {
            ArraysKt.copyInto(elements, elements, index + values.length, index, oldSize);
        }
        // Example: of(3, 9) copies the values into slots 0 and 1, and the size then becomes 2.
        ArraysKt.copyInto(values, elements, index, 0, values.length);
        list._size += values.length;
        return list;
    }
    static {
        zero = 0;
        int[] emptyInts = IntArrays.empty;
    }
}
