/*
 * Hashes everything remaining in an input stream, returning the digest as a hex string produced by
 * HexStrings.
 */
package org.garnevio.android.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

public final class StreamDigest {
    public static String computeMd5(InputStream src) throws IOException {
        return computeDigest(src, "MD5");
    }

    private static String computeDigest(InputStream src, String digestName) throws IOException {
        try {
            // A missing algorithm raises a GeneralSecurityException subtype, rethrown below as an
            // unchecked IllegalStateException.
            final MessageDigest digest = MessageDigest.getInstance(digestName);
            final byte[] buffer = new byte[1024];
            int len = src.read(buffer, 0, buffer.length);
            // Reads 1024-byte chunks until read returns -1; a zero-length read adds nothing. The
            // stream is left open for the caller to close.
            while (len >= 0) {
                digest.update(buffer, 0, len);
                len = src.read(buffer, 0, buffer.length);
            }
            return HexStrings.fromBytes(digest.digest());
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException("Security exception", e);
        }
    }
}
