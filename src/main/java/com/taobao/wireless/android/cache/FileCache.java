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

/**
 * Stores each entry in the app cache dir as a file named by the MD5 of its key.
 */
public final class FileCache {
	private String cacheDir = null;
	private Context context = null;

	public FileCache(Context context) {
		this.context = context;
		this.cacheDir = this.context.getCacheDir().toString();
	}

	private static String md5(String str) {
		String retStr = str;
		try {
			MessageDigest instance;

			instance = MessageDigest.getInstance("MD5");

			// getBytes() uses the platform default charset, so the file name depends on that
			// encoding.
			instance.update(str.getBytes());

			byte[] digest = instance.digest();

			// Signum 1 keeps the digest positive. toString(16) drops leading zeros, so the loop
			// pads back to 32 hex digits.
			BigInteger bigInt = new BigInteger(1, digest);

			String hashtext = bigInt.toString(16);

			while (hashtext.length() < 32) {
				hashtext = "0" + hashtext;
			}
			retStr = hashtext;
		} catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
		}

		return retStr;
	}

	public InputStream openStream(String data) {
		FileInputStream retStream = null;
		File localFile = new File(this.cacheDir, md5(data));
		try {
			if (localFile.exists()) {
				FileInputStream localFileInputStream = new FileInputStream(
						localFile);
				retStream = localFileInputStream;
			}
		} catch (FileNotFoundException e) {
		}

		// Returns null when there is no file. The caller must close the returned stream.
		return retStream;
	}

	public boolean writeStream(String data, InputStream source) {
		boolean ret = true;
		File localFile = new File(this.cacheDir, md5(data));
		FileOutputStream localFileOutputStream = null;

		byte[] arrayOfByte;
		try {
			arrayOfByte = new byte[1024];

			// Truncates any existing file for this key before writing.
			localFileOutputStream = new FileOutputStream(localFile);

			int b;
			while ((b = source.read(arrayOfByte)) != -1) {
				localFileOutputStream.write(arrayOfByte, 0, b);
			}
		} catch (FileNotFoundException localFileNotFoundException) {
			ret = false;
			localFileNotFoundException.printStackTrace();
		} catch (IOException localIOException) {
			ret = false;
			localIOException.printStackTrace();
		}

		finally {
			try {
				// The source stream is always closed here, even though the caller passed it in.
				source.close();
				if (localFileOutputStream != null) {
					localFileOutputStream.flush();
					localFileOutputStream.close();
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}

		// False when the copy failed; the partial file is then removed.
		if (!ret) {
			localFile.delete();
		}
		return ret;
	}

}
