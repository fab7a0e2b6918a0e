/*
 * Checks Codec against the JDK's standard Base64: the plain encode and decode pair, and the forms
 * that work through a caller's byte buffer and report when it is too small.
 */
package com.briritia.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

public class CodecTest {
    @Test
    public void encodesAsStandardBase64AndDecodesBackForEveryPadding() {
        // Lengths 1 to 7 cover every padding case: a length of 1 mod 3 ends in two '=', 2 mod 3 in
        // one, and 0 mod 3 in none.
        for (int len = 1; len <= 7; len++) {
            // ISO-8859-1 makes the first byte 0xFF, so a byte with the high bit set is always in
            // the data.
            byte[] data = Arrays.copyOf("\u00ffstats!".getBytes(StandardCharsets.ISO_8859_1), len);
            String text = Codec.encode(data);
            assertEquals(Base64.getEncoder().encodeToString(data), text);
            assertArrayEquals(data, Codec.decode(text));
        }
    }

    @Test
    public void scratchFormsCountBytesAndRefuseWhatDoesNotFit() {
        byte[] data = "record-payload".getBytes(StandardCharsets.US_ASCII);
        // Encodes only the first 6 bytes through a 64-byte scratch buffer; 6 bytes give 8
        // characters with no padding.
        String stored = Codec.encode(new byte[64], data, 6);
        assertEquals(Base64.getEncoder().encodeToString(Arrays.copyOf(data, 6)), stored);

        byte[] scratch = new byte[32];
        // encodeInto writes the bytes behind the stored text into scratch and returns their count.
        assertEquals(6, Codec.encodeInto(scratch, stored));
        assertArrayEquals(Arrays.copyOf(data, 6), Arrays.copyOf(scratch, 6));

        // 4 bytes of scratch cannot hold the 14-byte payload, so encode gives null.
        assertNull(Codec.encode(new byte[4], data, data.length));
        // A 2-byte target cannot hold those 6 bytes, so the result is -1.
        assertEquals(-1, Codec.encodeInto(new byte[2], stored));
    }
}
