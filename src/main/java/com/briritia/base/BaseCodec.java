/*
 * Turns input bytes into encoded or decoded bytes held in a growable buffer that subclasses fill
 * through encodeBlock and decodeBlock. Each public entry resets state, calls the block method over
 * the whole input, then again with length -1, and copies the bytes between readPos and bufferEnd
 * to the caller.
 */
package com.briritia.base;

public abstract class BaseCodec {
	// NOTE: This class is NOT THREAD-SAFE.

	protected byte[] buffer;
	protected int bufferEnd;
	private int readPos;

	protected final byte padByte = (byte) 61;
	private final int unencodedBlockSize = 3;
	private final int encodedBlockSize = 4;
	protected final int lineLength = 0;
	private final int lineSeparatorLength;

	protected int currentLinePos;
	protected int modulus;
	protected boolean eof;

	protected BaseCodec(int lineSeparatorLength) {
		this.lineSeparatorLength = lineSeparatorLength;
	}

	/**
	 * Copies up to maxLen pending bytes and advances readPos, dropping buffer once it is drained;
	 * with no buffer it returns -1 after eof, else 0.
	 */
	private int readResults(byte[] b, int maxLen) {
		int i = 0;
		if (null != buffer) {
			i = Math.min((null != buffer) ? bufferEnd - readPos : 0, maxLen);
			System.arraycopy(buffer, readPos, b, 0, i);
			readPos += i;
			if (readPos >= bufferEnd) {
				buffer = null;
			}
		} else {
			i = (eof) ? -1 : 0;
		}
		return i;
	}

	private void reset() {
		buffer = null;
		bufferEnd = 0;
		readPos = 0;
		currentLinePos = 0;
		modulus = 0;
		eof = false;
	}

	public final int encode(byte[] output, byte[] input) {
		reset();
		if ((null == input) || (input.length == 0))
			return -1;
		encodeBlock(input, 0, input.length);
		encodeBlock(input, 0, -1);
		int len = bufferEnd;
		// Too small an output array gets nothing, and the result is -1.
		if (len <= output.length) {
			readResults(output, len);
		} else {
			len = -1;
		}
		return len;
	}

	/**
	 * First use allocates 8192 bytes and zeroes both positions; an overrun doubles the array once
	 * and copies it, e.g. 8192 bytes with bufferEnd 8190 and size 4 grows to 16384.
	 */
	protected final void ensureBufferSize(int size) {
		if ((null == buffer) || (buffer.length < bufferEnd + size)) {
			if (null == buffer) {
				buffer = new byte[8192];
				readPos = bufferEnd = 0;
			} else {
				byte[] b = new byte[buffer.length * 2];
				System.arraycopy(buffer, 0, b, 0, buffer.length);
				buffer = b;
			}
		}
	}

	abstract void decodeBlock(byte[] input, int offset, int length);

	protected abstract boolean isAlphabetByte(byte value);

	public final int decode(byte[] output, byte[] input, int len) {
		reset();
		if ((null == input) || (len == 0)) {
			return -1;
		}
		decodeBlock(input, 0, len);
		decodeBlock(input, 0, -1);
		int decodedLength = bufferEnd - readPos;
		if (decodedLength <= output.length) {
			readResults(output, decodedLength);
		} else {
			decodedLength = -1;
		}
		return decodedLength;
	}

	abstract void encodeBlock(byte[] input, int offset, int length);

	public final byte[] encodeAll(byte[] data) {
		reset();
		if (null == data || data.length == 0) {
			// Null or empty input is returned as the same reference.
			return data;
		}
		encodeBlock(data, 0, data.length);
		encodeBlock(data, 0, -1);
		byte[] b = new byte[bufferEnd];
		readResults(b, b.length);
		return b;
	}

	public final byte[] decodeAll(byte[] data) {
		reset();
		if (null == data || data.length == 0) {
			return data;
		}
		decodeBlock(data, 0, data.length);
		decodeBlock(data, 0, -1);
		byte[] b = new byte[bufferEnd - readPos];
		readResults(b, b.length);
		return b;
	}

	protected final boolean containsAlphabetOrPad(byte[] arrayOctet) {
		boolean found = false;
		if (null == arrayOctet)
			return found;
		for (byte b : arrayOctet) {
			// Returns on the first pad or alphabet byte; null and empty arrays give false.
			if (this.padByte == b || isAlphabetByte(b))
				return true;
		}
		return false;
	}

	public final long getEncodedLength(byte[] data) {
		// Rounds up to whole three-byte groups: 10 bytes give (10 + 2) / 3 = 4 groups, so 16
		// encoded bytes.
		long encodedLength = (long) ((data.length + this.unencodedBlockSize - 1)
				/ this.unencodedBlockSize) * this.encodedBlockSize;
		if (this.lineLength > 0) {
			encodedLength += (this.lineLength + encodedLength - 1L) / this.lineLength
					* this.lineSeparatorLength;
		}
		return encodedLength;
	}

}
