/*
 * Reads per-UID byte counters, preferring android.net.TrafficStats called through reflection on
 * SDK 8 and later and falling back to the files under /proc/uid_stat. getTraffic combines the sent
 * and received counts into one TrafficCount, and both readers use readStream to load the fallback
 * file as text.
 */
package org.garnevio.android.library.traffic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.garnevio.android.utils.AndroidVersion;
import org.garnevio.android.utils.ReflectUtils;

/**
 * Traffic statistics reader.
 * 
 */
public final class TrafficStatsReader {
	/**
	 * Collects the whole stream in 1024-byte chunks and decodes it with the platform default
	 * charset; on a read error it returns the empty string, since text is assigned only after the
	 * loop, and it closes the stream in every case.
	 */
	private static String readStream(FileInputStream fis) {
		String text = "";
		ByteArrayOutputStream byteOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n = fis.read(buf); n != -1; n = fis.read(buf)) {
				byteOut.write(buf, 0, n);
			}
			text = byteOut.toString();
		} catch (IOException e) {
			// NO OP.
		} finally {
			if (byteOut != null) {
				try {
					byteOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return text;
	}

	/**
	 * Transmit is read before receive, so the two values come from slightly different moments.
	 */
	public static TrafficCount getTraffic(int uid) {
		TrafficCount stat = new TrafficCount();
		stat.setTxBytes(readTxBytes(uid));
		stat.setRxBytes(readRxBytes(uid));
		return stat;
	}

	private static long readRxBytes(int uid) {
		long ret = 0;
		if (AndroidVersion.getSdkInt() >= 8) {
			Object obj = ReflectUtils.invokeStatic(
					"android.net.TrafficStats",
					"getUidRxBytes",
					new Object[] { Integer.valueOf(uid) },
					new Class[] { int.class });
			if (obj != null && obj instanceof Long) {
				ret = (Long) obj;
				// -1 means the statistics are unsupported
				if (ret == -1L) {
					ret = 0L;
				}
			}
			// Only a positive count is taken from the API; zero, a mapped -1 or a failed
			// reflective call falls through to the file.
			if (ret > 0) {
				return ret;
			}
		}
		ret = 0L;
		FileInputStream fis = null;
		try {
			String filename = "/proc/uid_stat/" + String.valueOf(uid)
					+ "/tcp_rcv";
			File file = new File(filename);
			if (file.exists()) {
				fis = new FileInputStream(file);
				String retval = readStream(fis);
				// The file is expected to hold one number, so surrounding whitespace such as a
				// trailing newline is trimmed before parsing; a missing file leaves the result 0.
				ret = Long.parseLong(retval.trim());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	private static long readTxBytes(int uid) {
		long ret = 0;
		if (AndroidVersion.getSdkInt() >= 8) {
			Object obj = ReflectUtils.invokeStatic(
					"android.net.TrafficStats",
					"getUidTxBytes",
					new Object[] { Integer.valueOf(uid) },
					new Class[] { int.class });
			if (obj != null && obj instanceof Long) {
				ret = (Long) obj;
				// -1 means the statistics are unsupported
				if (ret == -1L) {
					ret = 0L;
				}
			}
			// Same rule as the receive path; the fallback below reads tcp_snd instead of tcp_rcv.
			if (ret > 0) {
				return ret;
			}
		}
		ret = 0L;
		FileInputStream fis = null;
		try {
			String filename = "/proc/uid_stat/" + String.valueOf(uid)
					+ "/tcp_snd";
			File file = new File(filename);
			if (file.exists()) {
				fis = new FileInputStream(file);
				String retval = readStream(fis);
				ret = Long.parseLong(retval.trim());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
}
