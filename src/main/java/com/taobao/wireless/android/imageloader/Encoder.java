/*
 * Encodes len bytes in groups of 3 into the inherited output at position. A last group of 1 or 2
 * bytes writes n+1 characters, then padding if set. The caller must size output at 4 characters
 * per started group of 3, plus 1 or 2 per line end.
 */
package com.taobao.wireless.android.imageloader;

/**
 * Base64 encoder writing into the output buffer its caller sized: "=" padding, and with newLine a
 * line end after every 76 characters and at the end ("\r\n" where urlSafe is set, else "\n").
 */
final class Encoder extends Base64Coder {
	private static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

	public boolean padding = true;
	public boolean newLine = false;
	public boolean urlSafe = false;

	final void process(byte[] input, int len) {
		int lineBytes = 0;
		for (int i = 0; i < len; i += 3) {
			int n = Math.min(3, len - i);
			int bits = (input[i] & 0xff) << 16;
			if (n > 1)
				bits |= (input[i + 1] & 0xff) << 8;
			if (n > 2)
				bits |= input[i + 2] & 0xff;
			for (int k = 0; k < 4; k++) {
				// Group of n bytes gives n+1 characters: 2 bytes make three characters, then one
				// '=' with padding.
				if (k <= n)
					output[position++] = ALPHABET[(bits >> (18 - 6 * k)) & 0x3f];
				else if (padding)
					output[position++] = '=';
			}
			lineBytes += n;
			// 57 bytes make exactly 76 characters, so a line ends after 19 full groups; the last
			// group ends a line too.
			if (newLine && (lineBytes == 57 || i + 3 >= len)) {
				if (urlSafe)
					output[position++] = '\r';
				output[position++] = '\n';
				lineBytes = 0;
			}
		}
	}
}
