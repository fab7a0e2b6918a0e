/*
 * Hashes text by feeding its UTF-8 bytes to StreamDigest.computeMd5.
 */
package org.garnevio.android.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class HashUtils {
    /**
     * MD5 of the text's UTF-8 bytes, in lower-case hex; null for null text.
     */
    public static String hash(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Encoding and stream errors both give null, so a caller cannot tell a failure from
            // null input.
            return StreamDigest.computeMd5(new ByteArrayInputStream(text.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }
}
