/*
 * Holds one JSONObject and an error code. The JSON constructor leaves the code at 0, and the code
 * constructor gives an empty object. parse goes from text through extractBody to a JSONObject,
 * giving null when there is no object or it fails to parse. The getters are aliases over the same
 * object: single fields with JSON null turned into Java null, object fields, or the whole object.
 */
package com.taobao.wireless.android.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer: the JSON object it sent ("result" 1 is success) or, for a call that got no
 * usable answer, only an error code.
 */
public class BizResponse {
	private JSONObject json;
	private int errorCode;

	public BizResponse(int errorCode) {
		this.json = new JSONObject();
		this.errorCode = errorCode;
	}

	public BizResponse(JSONObject json) {
		this.json = json;
	}

	/**
	 * The JSON object in an answer's text, or null where it holds none.
	 */
	public static String extractBody(String text) {
		if (text == null)
			return null;
		int start = text.indexOf('{');
		int end = text.lastIndexOf('}');
		// Takes from the first '{' to the last '}': "cb({"a":1});" gives "{"a":1}".
		return start < 0 || end < start ? null : text.substring(start, end + 1);
	}

	public static JSONObject parseJson(String text) {
		String body = extractBody(text);
		if (body == null)
			return null;
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			return null;
		}
	}

	public static JSONObject parseJson(InputStream in) {
		if (in == null)
			return null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads to the end before decoding, so the whole answer is taken as UTF-8 text.
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			in.close();
			return parseJson(out.toString("UTF-8"));
		} catch (IOException e) {
			return null;
		}
	}

	public static BizResponse parse(String text) {
		JSONObject json = parseJson(text);
		return json == null ? null : new BizResponse(json);
	}

	public final Object getValue(String key) {
		Object value = json.opt(key);
		// JSON null and a missing key both give null.
		return value == JSONObject.NULL ? null : value;
	}

	public final Object getData(String key) {
		return getValue(key);
	}

	public final Object get(String key) {
		return getValue(key);
	}

	public final Object b(String key) {
		return getValue(key);
	}

	public final JSONObject getJsonObject(String key) {
		return json.optJSONObject(key);
	}

	public final JSONObject getJSONObject(String key) {
		return json.optJSONObject(key);
	}

	public final JSONObject getData() {
		return json;
	}

	public final JSONObject getJson() {
		return json;
	}

	public final JSONObject getJsonData() {
		return json;
	}

	public final JSONObject getError() {
		return json;
	}

	public final int getResultCode() {
		// A missing or non-numeric "result" gives 0.
		return json.optInt("result");
	}

	public final int getErrorCode() {
		return errorCode;
	}

	public final int getStatus() {
		return errorCode;
	}

	public final void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String toString() {
		return json.toString();
	}
}
