package com.taobao.wireless.android.imageloader;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

/**
 * md5方式签名实现
 * 
 *
 */
public final class Md5Signer {

    private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Builds the string appSec + key1value1 + key2value2 + ... + appSec, ordered by key, and
     * returns its MD5 as 32 uppercase hex chars. Keys must be Strings, or the cast throws.
     */
    public static String sign(Map params, String appSec) {
    	// Copying into a TreeMap sorts the keys so the signature does not depend on the caller's
    	// map order. A null key makes the copy throw.
    	Map sortedMap = new TreeMap(params);

        StringBuilder builder = new StringBuilder(appSec);
        Set entryset = sortedMap.entrySet();
        Iterator iterator = entryset.iterator();
        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            builder.append((String) entry.getKey()).append(
                    entry.getValue());
        }

        // The secret goes at both ends; dropping either one changes every signature.
        builder.append(appSec);

        try {
            // UTF-8 is fixed so that non-ASCII values hash the same on every device.
            byte[] bytes = builder.toString().getBytes("UTF-8");
            return new String(toHexChars(createMd5Digest().digest(bytes)));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Charset not supported...", e);
        }

    }

    /**
     * Creates a new instance of a MessageDigest configured as an MD5 digester.
     * <p>
     * 
     * @return a new instance of the MD5 digester.
     */
    private static MessageDigest createMd5Digest() {
        MessageDigest md5Digest;
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

        return md5Digest;
    }

    /**
     * Helper function to convert a byte array to a hexadecimal character array.
     * 
     * @param input
     *            A byte array to convert to hexadecimal.
     * @return A character array representing the hexadecimal value of the
     *         original byte array.
     */
    private static char[] toHexChars(byte[] input) {
        final int inputLength = input.length;
        // Two hex chars per byte, so a 16-byte MD5 gives 32 chars.
        char[] dst = new char[(inputLength << 1)];
        for (int i = 0, writeBegin = 0; i < inputLength; ++i) {
            // The mask stops sign extension. For byte 0xAB the high nibble indexes 'A' and the low
            // nibble indexes 'B'.
            dst[writeBegin++] = HEX_DIGITS[(input[i] & 0xf0) >>> 4];
            dst[writeBegin++] = HEX_DIGITS[(input[i] & 0x0f)];
        }

        return dst;
    }

}
