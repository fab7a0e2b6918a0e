/*
 * Converts between strings and bytes for a named charset, passing null through as null and turning
 * an unsupported charset name into an unchecked IllegalStateException.
 */
package com.briritia.base;

import java.io.UnsupportedEncodingException;

public final class CharsetUtils {

	/**
	 * The message is the charset name, a colon and the caught exception's text.
	 */
	private static IllegalStateException wrapException(String charsetsName,
			UnsupportedEncodingException e) {
		return new IllegalStateException(new StringBuilder()
				.append(charsetsName).append(": ").append(e).toString());
	}

	public static String newString(byte[] bytes, String charsetName) {
		try {
			return null == bytes ? null : new String(bytes, charsetName);
		} catch (UnsupportedEncodingException e) {
			throw wrapException(charsetName, e);
		}
	}

	public static byte[] getBytes(String content, String charsetName) {
		try {
			return content == null ? null : content.getBytes(charsetName);
		} catch (UnsupportedEncodingException e) {
			throw wrapException(charsetName, e);
		}
	}
}
