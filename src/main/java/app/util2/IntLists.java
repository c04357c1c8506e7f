package app.util2;

import androidx.collection.MutableIntList;

import kotlin.collections.ArraysKt;

public abstract class IntLists {

    public static final int zero;

    /**
     * Builds a list holding the values in order. Empty input returns the list with nothing added.
     */
    public static final MutableIntList of(int... values) {
        MutableIntList list = new MutableIntList(values.length);
        int index = list.getSize();
        if(index < 0) {
            throw new IndexOutOfBoundsException(new StringBuilder("Index ").append(index).append(" must be in 0..").append(list.getSize()).toString());
        }
        boolean valuesIsEmpty = values.length == 0;
        if(valuesIsEmpty) {
            return list;
        }
        int neededSize = values.length;
        list.ensureCapacity(neededSize + index);
        int[] elements = list.content;
        int oldSize = list.getSize();
        // Moves the existing elements right to open a gap. Since index was read from size, this
        // runs only if size changes in between.
        if(index != oldSize) {
            int srcIndexEnd = oldSize;
            int destIndex = index + values.length;
            ArraysKt.copyInto(elements, elements, destIndex, index, srcIndexEnd);
        }
        int srcIndexEnd = values.length;
        int srcIndexStart = 0;
        ArraysKt.copyInto(values, elements, index, srcIndexStart, srcIndexEnd);
        list._size += values.length;
        return list;
    }
    static {
        zero = 0;
        // Reading this field makes sure IntArrays is initialized before IntLists finishes.
        int[] emptyInts = IntArrays.empty;
    }
}
