/*
 * Turns bytes into an int checksum, treating null as no bytes.
 */
package org.garnevio.android.utils;

import java.util.zip.CRC32;

public final class ByteHash {
    /**
     * A 4-byte checksum of the data (CRC32).
     */
    public static int hash(byte[] data) {
        CRC32 crc = new CRC32();
        if (data != null) {
            crc.update(data);
        }
        // The cast keeps the low 32 bits, so values from 2^31 up come out negative: 0xFFFFFFFF
        // becomes -1.
        return (int) crc.getValue();
    }
}
