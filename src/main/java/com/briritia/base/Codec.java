/*
 * Base64-encodes and decodes through the BaseCodec engine's state. Encoding packs input bytes into
 * bitWork, 8 bits at a time, and writes four alphabet characters for every third byte. A final
 * negative-length call flushes the one or two leftover bytes with padding. Decoding runs the other
 * way, 6 bits per alphabet character, writing three bytes for every fourth one. It stops at the
 * first pad byte and skips every byte outside the alphabet.
 */
package com.briritia.base;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * The Base64 text codec over BaseCodec (standard alphabet, '=' padding, no line breaks). The static
 * methods take a fresh engine each call, since BaseCodec keeps one result at a time.
 */
public class Codec extends BaseCodec {
	private static final Charset ASCII = Charset.forName("US-ASCII");
	private static final byte[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes(ASCII);
	/**
	 * Maps an ASCII code to its 6-bit value; -1 marks every code that is not one of the 64
	 * alphabet characters.
	 */
	private static final int[] VALUES = new int[128];

	static {
		Arrays.fill(VALUES, -1);
		for (int i = 0; i < ALPHABET.length; i++) {
			VALUES[ALPHABET[i]] = i;
		}
	}

	/**
	 * Bits still waiting to be written. The int keeps only its low 32 bits as it shifts, and every
	 * read masks out just the newest 24 or fewer, so older bits never matter.
	 */
	private int bitWork;

	public Codec() {
		super(0);
	}

	public static String encode(byte[] data) {
		byte[] out = new Codec().encodeAll(data);
		// A null from encodeAll is passed on as null rather than turned into text.
		return out == null ? null : new String(out, ASCII);
	}

	public static byte[] decode(String text) {
		return text == null ? null : new Codec().decodeAll(text.getBytes(ASCII));
	}

	/**
	 * Encodes data[0, len) through the scratch array; null when it does not fit there.
	 */
	public static String encode(byte[] scratch, byte[] data, int len) {
		// Arrays.copyOf takes the first len bytes, padding with zeros if len is longer than data.
		// A count of zero or less gives null.
		int n = new Codec().encode(scratch, Arrays.copyOf(data, len));
		return n <= 0 ? null : new String(scratch, 0, n, ASCII);
	}

	/**
	 * Decodes the stored text into scratch and returns the byte count; -1 when it does not fit.
	 */
	public static int encodeInto(byte[] scratch, String stored) {
		if (stored == null) {
			return -1;
		}
		byte[] in = stored.getBytes(ASCII);
		return new Codec().decode(scratch, in, in.length);
	}

	@Override
	void encodeBlock(byte[] input, int offset, int length) {
		if (eof) {
			return;
		}
		// A negative length marks the end of input: the one or two bytes left over are written
		// with padding. For "M" (77), 77>>2 is 19 ('T') and (77<<4)&0x3F is 16 ('Q'), giving
		// "TQ==".
		if (length < 0) {
			eof = true;
			if (modulus == 0) {
				return;
			}
			ensureBufferSize(4);
			if (modulus == 1) {
				buffer[bufferEnd++] = ALPHABET[(bitWork >> 2) & 0x3F];
				buffer[bufferEnd++] = ALPHABET[(bitWork << 4) & 0x3F];
				buffer[bufferEnd++] = padByte;
			} else {
				buffer[bufferEnd++] = ALPHABET[(bitWork >> 10) & 0x3F];
				buffer[bufferEnd++] = ALPHABET[(bitWork >> 4) & 0x3F];
				buffer[bufferEnd++] = ALPHABET[(bitWork << 2) & 0x3F];
			}
			buffer[bufferEnd++] = padByte;
			return;
		}
		for (int i = offset; i < offset + length; i++) {
			// Room for a full group of four is made before each byte, since any byte may complete
			// one.
			ensureBufferSize(4);
			modulus = (modulus + 1) % 3;
			bitWork = (bitWork << 8) + (input[i] & 0xFF);
			if (modulus == 0) {
				buffer[bufferEnd++] = ALPHABET[(bitWork >> 18) & 0x3F];
				buffer[bufferEnd++] = ALPHABET[(bitWork >> 12) & 0x3F];
				buffer[bufferEnd++] = ALPHABET[(bitWork >> 6) & 0x3F];
				buffer[bufferEnd++] = ALPHABET[bitWork & 0x3F];
			}
		}
	}

	@Override
	void decodeBlock(byte[] input, int offset, int length) {
		if (eof) {
			return;
		}
		// Here a negative length never runs the loop, as offset + length is below offset; it only
		// sets eof so the leftover bits below get flushed.
		if (length < 0) {
			eof = true;
		}
		for (int i = offset; i < offset + length; i++) {
			ensureBufferSize(3);
			byte b = input[i];
			// A pad ends the input: later bytes in this or any further call are ignored, and the
			// partial group is flushed below.
			if (b == padByte) {
				eof = true;
				break;
			}
			if (isAlphabetByte(b)) {
				modulus = (modulus + 1) % 4;
				bitWork = (bitWork << 6) + VALUES[b];
				if (modulus == 0) {
					buffer[bufferEnd++] = (byte) (bitWork >> 16);
					buffer[bufferEnd++] = (byte) (bitWork >> 8);
					buffer[bufferEnd++] = (byte) bitWork;
				}
			}
		}
		// Leftover characters hold 12 or 18 bits, enough for one or two bytes; "TQ" leaves
		// 19*64+16 = 1232, and 1232>>4 = 77 ('M'). A single leftover character (6 bits) makes no
		// byte and is dropped when modulus is reset.
		if (eof && modulus != 0) {
			ensureBufferSize(3);
			if (modulus == 2) {
				buffer[bufferEnd++] = (byte) (bitWork >> 4);
			} else if (modulus == 3) {
				buffer[bufferEnd++] = (byte) (bitWork >> 10);
				buffer[bufferEnd++] = (byte) (bitWork >> 2);
			}
			modulus = 0;
		}
	}

	@Override
	protected boolean isAlphabetByte(byte value) {
		// The byte is signed, so values from 128 to 255 arrive negative and are turned away before
		// they could index VALUES.
		return value >= 0 && VALUES[value] >= 0;
	}
}
