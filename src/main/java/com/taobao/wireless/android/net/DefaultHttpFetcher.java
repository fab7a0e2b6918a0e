/*
 * Sends HTTP requests through HttpURLConnection and returns the answer, unzipping it when the
 * server marks it gzip. Every request goes through open, which sets the timeouts and any caller
 * headers. Every answer goes through answer, which adds the gzip wrapper when needed. get and post
 * return the live stream, which the caller reads and closes. postForm writes a URL-encoded or a
 * multipart body, depending on whether any parameter is a File, and reads the whole answer into a
 * UTF-8 string.
 */
package com.taobao.wireless.android.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * The app's HTTP client over HttpURLConnection: GETs, form POSTs (multipart when a param is a
 * file) and gzip'd answers.
 */
public final class DefaultHttpFetcher implements HttpFetcher {
	/**
	 * The one instance callers use; the constructor is private, so no other can be made.
	 */
	public static DefaultHttpFetcher instance = new DefaultHttpFetcher();

	/**
	 * Appears both in the multipart Content-Type header and in every part delimiter written by
	 * writeMultipart, so the two must be the same text.
	 */
	private static final String BOUNDARY = "----BizRequestBoundary";

	Context context;

	private DefaultHttpFetcher() {
	}

	public final void setContext(Context context) {
		// Keeps the application context rather than the one passed in, so passing an Activity does
		// not hold that Activity; a null context throws NullPointerException.
		this.context = context.getApplicationContext();
	}

	private static HttpURLConnection open(String url, Map headers) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Allows 20 seconds to connect and 30 seconds for each read; when either runs out, the
		// call fails with an IOException.
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(30000);
		if (headers != null) {
			for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				// String.valueOf sends any key or value type as text; a null value is sent as the
				// text "null".
				conn.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
			}
		}
		return conn;
	}

	private static InputStream answer(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		// HttpURLConnection throws from getInputStream when the status is 400 or more, so failed
		// requests reach callers as IOException. Only a gzip encoding is unwrapped; any other is
		// passed through raw.
		return "gzip".equalsIgnoreCase(conn.getContentEncoding()) ? new GZIPInputStream(in) : in;
	}

	public final InputStream get(String url) throws IOException {
		// The returned stream is the caller's to read and close.
		return answer(open(url, null));
	}

	public final InputStream post(String url, String formBody) throws IOException {
		HttpURLConnection conn = open(url, null);
		conn.setDoOutput(true);
		// Must be set before getOutputStream, because headers can no longer change once the
		// request has started.
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		// The body is sent exactly as given, so the caller must already have URL-encoded it; a
		// null body throws NullPointerException.
		out.write(formBody.getBytes("UTF-8"));
		// Closing the body finishes the request before the answer is read.
		out.close();
		return answer(conn);
	}

	public final String postForm(String url, Map params, Map headers) throws IOException {
		if (url == null)
			throw new IOException("no server address");
		// params must not be null. A single File anywhere among the values turns the whole body
		// into multipart: {"nick": "a", "pic": someFile} goes multipart, while {"nick": "a"} goes
		// URL-encoded.
		boolean multipart = false;
		for (Iterator it = params.values().iterator(); it.hasNext();)
			multipart |= it.next() instanceof File;
		// Unlike get and post, this sends the caller's headers. A caller's Content-Type is
		// replaced by the one set below, because setRequestProperty overwrites.
		HttpURLConnection conn = open(url, headers);
		conn.setDoOutput(true);
		OutputStream out;
		if (multipart) {
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			out = conn.getOutputStream();
			writeMultipart(out, params);
		} else {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			out = conn.getOutputStream();
			out.write(encodeForm(params).getBytes("UTF-8"));
		}
		out.close();
		InputStream in = answer(conn);
		// The whole answer is held in memory, read 4096 bytes at a time until the stream ends.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;)
			body.write(buffer, 0, n);
		in.close();
		// Decoded as UTF-8 whatever charset the server names.
		return body.toString("UTF-8");
	}

	private static String encodeForm(Map params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			// Null values are left out entirely, so {"q": "red shoes", "page": null} becomes
			// "q=red+shoes" (URLEncoder writes a space as '+').
			if (entry.getValue() == null)
				continue;
			// '&' goes only between pairs, never before the first or after the last.
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	private static void writeMultipart(OutputStream out, Map params) throws IOException {
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Object value = entry.getValue();
			if (value == null)
				continue;
			// Every part opens with "--" and the boundary on a line of its own, followed by its
			// Content-Disposition header.
			String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"";
			if (value instanceof File) {
				File file = (File) value;
				// A File part also names the file by the last part of its path and marks its
				// content as raw bytes; a blank line separates the headers from the content.
				out.write((head + "; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;)
					out.write(buffer, 0, n);
				in.close();
			} else {
				// Any other value is written as its string form after the blank line.
				out.write((head + "\r\n\r\n" + value).getBytes("UTF-8"));
			}
			// Ends the part so the next delimiter starts on a fresh line.
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing delimiter adds "--" after the boundary to end the body; it is written even
		// when every value was null.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
	}
}
