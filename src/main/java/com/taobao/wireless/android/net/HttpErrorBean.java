/*
 * Copies the result code and description of a failed call from JSON once, in the constructor; the
 * getters only return them.
 */
package com.taobao.wireless.android.net;

import org.json.JSONObject;

/**
 * Why a call failed: the server's "result" and its text under "desc", or, where no answer came,
 * type 0 and no text.
 */
public class HttpErrorBean {
	private int errorType;
	private String desc;

	public HttpErrorBean(JSONObject error) {
		if (error != null) {
			errorType = error.optInt("result");
			// The null fallback keeps desc null rather than empty when the key is missing.
			desc = error.optString("desc", null);
		}
	}

	public final int getErrorType() {
		return errorType;
	}

	public final String getDesc() {
		return desc;
	}
}
