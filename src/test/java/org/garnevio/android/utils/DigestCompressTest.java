/*
 * Checks HashUtils.hash against a fixed 32-digit hex digest. Also checks that NDKUtils.Compress
 * deflates a slice of a buffer into a zlib stream that java.util.zip.Inflater can restore.
 */
package org.garnevio.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Arrays;
import java.util.zip.Inflater;

public class DigestCompressTest {
    @Test
    public void hashIsTheHexMd5OfTheText() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.hash("abc"));
    }

    @Test
    public void compressDeflatesTheRangeAndGivesNullWhenTheResultDoesNotFit() throws Exception {
        byte[] buf = new byte[300];
        Arrays.fill(buf, 8, 208, (byte) 'x');
        // The slice starts at offset 8 and is 200 bytes long, and its output may be at most 100
        // bytes. Two hundred repeated bytes fit easily, while a limit of 4 cannot hold even a zlib
        // stream's 2-byte header and 4-byte checksum, so null is expected.
        byte[] packed = NDKUtils.Compress(buf, 8, 200, 100);
        Inflater inflater = new Inflater();
        inflater.setInput(packed);
        byte[] back = new byte[200];
        assertEquals(200, inflater.inflate(back));
        assertArrayEquals(Arrays.copyOfRange(buf, 8, 208), back);

        assertNull(NDKUtils.Compress(buf, 8, 200, 4));
    }
}
