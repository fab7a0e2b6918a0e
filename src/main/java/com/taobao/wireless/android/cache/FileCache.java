/*
 * Stores byte streams as files in the app cache directory, each named by the MD5 hex digest of its
 * key, so any key maps to a fixed 32-character file name. writeStream copies a source into that
 * file, overwriting any earlier content, and openStream returns a stream over it.
 */
package com.taobao.wireless.android.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileCache {
	private String cacheDir = null;
	private Context context = null;

	public FileCache(Context context) {
		this.context = context;
		this.cacheDir = this.context.getCacheDir().toString();
	}

	/**
	 * BigInteger(1, digest) reads the bytes as unsigned, and toString(16) drops leading zeros. The
	 * loop pads back to 32 characters: a digest starting with byte 0x0a yields "a…" of 31
	 * characters and becomes "0a…". If MD5 is unavailable, the raw key is used as the name.
	 */
	private static String md5(String text) {
		String retStr = text;
		try {
			MessageDigest instance;

			instance = MessageDigest.getInstance("MD5");

			instance.update(text.getBytes());

			byte[] digest = instance.digest();

			BigInteger bigInt = new BigInteger(1, digest);

			String hashtext = bigInt.toString(16);

			while (hashtext.length() < 32) {
				hashtext = "0" + hashtext;
			}
			retStr = hashtext;
		} catch (NoSuchAlgorithmException e) {
		}

		return retStr;
	}

	/**
	 * Returns null when nothing is cached under the key; the caller owns and must close the
	 * returned stream.
	 */
	public InputStream openStream(String key) {
		FileInputStream retStream = null;
		File cacheFile = new File(this.cacheDir, md5(key));
		try {
			if (cacheFile.exists()) {
				FileInputStream fileStream = new FileInputStream(
						cacheFile);
				retStream = fileStream;
			}
		} catch (FileNotFoundException e) {
		}

		return retStream;
	}

	/**
	 * The source is closed whether or not the copy succeeds.
	 */
	public boolean writeStream(String key, InputStream source) {
		boolean ret = true;
		File cacheFile = new File(this.cacheDir, md5(key));
		FileOutputStream output = null;

		byte[] buffer;
		try {
			buffer = new byte[1024];

			output = new FileOutputStream(cacheFile);

			int b;
			while ((b = source.read(buffer)) != -1) {
				output.write(buffer, 0, b);
			}
		} catch (FileNotFoundException e) {
			ret = false;
			e.printStackTrace();
		} catch (IOException e) {
			ret = false;
			e.printStackTrace();
		}

		finally {
			try {
				source.close();
				if (output != null) {
					output.flush();
					output.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// False when the copy failed; the partial file is then removed.
		if (!ret) {
			cacheFile.delete();
		}
		return ret;
	}

}
