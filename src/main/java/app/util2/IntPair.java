/*
 * Packs two ints into one long, the first in the high 32 bits and the second in the low 32, then
 * compares, hashes and prints pairs by that long.
 */
package app.util2;

public final class IntPair {
    public final long packed;

    public IntPair(long packed) {
        this.packed = packed;
    }

    public static long pack(int a, int b) {
        // Masking b stops sign extension: pack(1, -1) gives 0x00000001FFFFFFFF instead of -1.
        return (long) a << 32 | b & 0xFFFFFFFFL;
    }

    @Override
    public final boolean equals(Object obj) {
        if(obj instanceof IntPair) {
            long thatPacked = ((IntPair) obj).packed;
            if(this.packed == thatPacked) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return (int) (this.packed ^ this.packed >>> 32);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("(");
        int first = (int) (this.packed >> 32);
        StringBuilder firstPart = sb.append(first).append(", ");
        // The literal 0xFFFFFFFF is the int -1 and widens to all 64 bits, so the int cast is what
        // takes the low 32 bits.
        int second = (int) (this.packed & 0xFFFFFFFF);
        return firstPart.append(second).append(')').toString();
    }
}
