/*
 * Writes an int as four big-endian bytes, most significant byte first, either into a new array or
 * into one supplied by the caller.
 */
package org.garnevio.android.utils;

public final class IntBytes {
    public static byte[] toBytes(int val) {
        byte[] buffer = new byte[4];
        // The byte cast keeps the low eight bits, so negatives work: -1 gives 0xFF in every slot,
        // and 258 gives {0, 0, 1, 2}.
        buffer[3] = (byte) (val % 256);
        buffer[2] = (byte) ((val >> 8) % 256);
        buffer[1] = (byte) ((val >> 16) % 256);
        buffer[0] = (byte) ((val >> 24) % 256);
        return buffer;
    }

    public static byte[] writeIntInto(byte[] buffer, int val) {
        // A wrong-sized buffer is left untouched and null is returned instead.
        if (buffer.length != 4) {
            buffer = null;
        } else {
            buffer[3] = (byte) (val % 256);
            buffer[2] = (byte) ((val >> 8) % 256);
            buffer[1] = (byte) ((val >> 16) % 256);
            buffer[0] = (byte) ((val >> 24) % 256);
        }
        return buffer;
    }
}
