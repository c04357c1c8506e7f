/*
 * Queues ints in a power-of-two array addressed through mask. head marks the oldest slot and tail
 * the next free one, and only appending is provided.
 */
package app.util2;

import kotlin.collections.ArraysKt;

public final class IntRingBuffer {

    public int head;
    public int mask;
    public int tail;
    public int[] elements;

    public IntRingBuffer() {
        // 8 has a single bit set, so the capacity is 8 and the mask is 7.
        int cap = Integer.bitCount(8) == 1 ? 8 : Integer.highestOneBit(7) << 1;
        this.mask = cap - 1;
        this.elements = new int[cap];
    }

    public final void addLast(int elem) {
        int tail = this.tail;
        this.elements[tail] = elem;
        this.tail = this.mask & (tail + 1);
        // When tail meets head the array is full, so it doubles and unrolls its contents with the
        // oldest value at index 0. Example: with capacity 8 and head 3, slots 3 to 7 move to 0 to
        // 4 and slots 0 to 2 to 5 to 7. tail then becomes 8 and mask becomes 15.
        if(this.tail == this.head) {
            int oldCap = this.elements.length;
            int rightSize = oldCap - this.head;
            int newCap = oldCap << 1;
            // The doubling shift turns negative once the capacity would pass the int range.
            if(newCap < 0) {
                throw new RuntimeException("Max array capacity exceeded");
            }
            int[] newElements = new int[newCap];
            ArraysKt.copyInto(this.elements, newElements, 0, this.head, oldCap);
            ArraysKt.copyInto(this.elements, newElements, rightSize, 0, this.head);
            this.elements = newElements;
            this.head = 0;
            this.tail = oldCap;
            this.mask = newCap - 1;
        }
    }

}
