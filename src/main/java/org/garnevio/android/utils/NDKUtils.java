/*
 * Compresses part of a byte array with java.util.zip in one deflate call into a fixed-size buffer.
 */
package org.garnevio.android.utils;

import java.util.zip.Deflater;

public final class NDKUtils {
    /**
     * Deflates buf[off, off+len); null when the result would not fit in maxOut bytes.
     */
    public static byte[] Compress(byte[] buf, int off, int len, int maxOut) {
        Deflater deflater = new Deflater();
        try {
            deflater.setInput(buf, off, len);
            deflater.finish();
            // maxOut is both the size of the output buffer and the size limit; the result is
            // trimmed to the bytes actually written.
            byte[] out = new byte[maxOut];
            int size = deflater.deflate(out);
            // Not finished means deflate stopped with output left over, so the result did not fit.
            if (!deflater.finished()) {
                return null;
            }
            byte[] result = new byte[size];
            System.arraycopy(out, 0, result, 0, size);
            return result;
        } finally {
            // end releases the deflater's native memory on every path, including the early null
            // return.
            deflater.end();
        }
    }
}
