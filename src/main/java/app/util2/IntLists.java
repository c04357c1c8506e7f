package app.util2;

import com.google.android.gms.internal.measurement.E1_2;

import app.arrays.ArrayJoiner;

public abstract class IntLists {

    public static final int zero;

    /**
     * Builds a list holding the values in order. Empty input returns the list with nothing added.
     */
    public static final IntList of(int... values) {
        IntList list = new IntList(values.length);
        int index = list.size;
        if(index < 0) {
            throw new IndexOutOfBoundsException(E1_2.j("Index ", index, " must be in 0..").append(list.size).toString());
        }
        boolean valuesIsEmpty = values.length == 0;
        if(valuesIsEmpty) {
            return list;
        }
        int neededSize = values.length;
        list.ensureCapacity(neededSize + index);
        int[] elements = list.elements;
        int oldSize = list.size;
        // Moves the existing elements right to open a gap. Since index was read from size, this
        // runs only if size changes in between.
        if(index != oldSize) {
            int srcIndexEnd = oldSize;
            int destIndex = index + values.length;
            ArrayJoiner.copy(destIndex, index, srcIndexEnd, elements, elements);
        }
        int srcIndexEnd = 12;
        int srcIndexStart = 0;
        ArrayJoiner.copyRange(index, srcIndexStart, srcIndexEnd, values, elements);
        list.size += values.length;
        return list;
    }
    static {
        zero = 0;
        // Reading this field makes sure IntArrays is initialized before IntLists finishes.
        int[] emptyInts = IntArrays.empty;
    }
}
