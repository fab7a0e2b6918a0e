package org.garnevio.android.library.io;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream with exposed internal using buffer.
 * 
 */
public final class ExposedByteStream extends ByteArrayOutputStream {
	/**
	 * Construct the ByteStream 
	 * @param size Initial byte array size
	 */
	public ExposedByteStream(int size) {
		// The size is the initial capacity; the buffer grows as bytes are written.
		super(size);
	}
	
	/**
	 * Copies the internal byte array with given offset to a byte array 
	 * @param to Destination byte array
	 * @param offset Offset of destination byte array
	 * @param len Copy length
	 */
	public synchronized void copyTo(byte[] to, int offset, int len) {
		// Copies from the start of the internal buffer; len is not checked against the written
		// count, so bytes past it are stale or zero.
		if (offset >= 0 && to != null && to.length >= len + offset) {
			System.arraycopy(this.buf, 0, to, offset, len);
		}
	}
}
