package app.util2;

import app.arrays.ArrayJoiner;

public abstract class FloatArrays {
    public static final float[] empty;
    static {
        int initial = 0;
        long[] from = Bits.EMPTY_WORDS;
        int highest = Bits.highestBit(initial);
        int bits;
        if(highest > 0) {
            int bitsFor = Bits.bitsFor(highest);
            // Whenever a highest bit is found, at least 7 is used.
            bits = Math.max(7, bitsFor);
        } else {
            bits = initial;
        }
        long[] words;
        if(bits != 0) {
            // Rounds bits + 15 down to a multiple of 8 to get a byte count, and >> 3 turns that
            // into longs. For 7 bits, 22 & -8 = 16 bytes, which is two longs.
            int bytes = (bits + 15) & -8;
            long[] rawBits = new long[bytes >> 3];
            ArrayJoiner.fill(rawBits);
            words = rawBits;
        } else {
            words = from;
        }
        int listIndex = bits >> 3;
        int bitPosition = bits & 7; // Byte position within the current long (0-7)
        int bitOffset = bitPosition << 3; // Convert to bit shift (0, 8, 16, 24, 32, 40, 48, 56)
        // Get the current long value at this index
        long currentValue = words[listIndex];
        // Clear the byte at this position and set all of its bits
        long byteMask = 255L;
        long bitsToSet = byteMask << bitOffset;  // 255 shifted to correct position
        long clearedValue = currentValue & ~bitsToSet;
        words[listIndex] = clearedValue | bitsToSet;
        float[] floatArray = new float[bits];

        // This shared zero-length array is what callers read.
        empty = new float[0];
    }
}
