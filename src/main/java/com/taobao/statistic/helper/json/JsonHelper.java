/*
 * Tells whether text parses as one JSON object. Null, or any text that org.json turns away (an
 * array such as "[1]" included), gives false.
 */
package com.taobao.statistic.helper.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

	/**
	 * True when the text is one JSON object.
	 */
	public static boolean isJson(String text) {
		if (text == null)
			return false;
		try {
			new JSONObject(text);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}
}
