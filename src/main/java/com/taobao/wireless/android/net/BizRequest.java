/*
 * Holds every param in one map keyed by name; module and action are two more keys. Through these
 * methods a null value removes a key rather than being stored. Text goes in as String, numbers
 * through putLong as Long, and files as File. The map is what is parceled, printed and cloned.
 */
package com.taobao.wireless.android.net;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.wireless.android.imageloader.AppEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * A business call: module, action and the params posted with them as one form.
 */
public class BizRequest implements Parcelable, Cloneable {

	/**
	 * Rebuilds a request from the map writeToParcel wrote.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Object createFromParcel(Parcel in) {
			BizRequest request = new BizRequest();
			request.params = in.readHashMap(BizRequest.class.getClassLoader());
			return request;
		}

		public Object[] newArray(int size) {
			return new BizRequest[size];
		}
	};

	private HashMap params = new HashMap();

	public BizRequest() {
	}

	public final void setModule(String module) {
		putString("module", module);
	}

	public final void setAction(String action) {
		putString("action", action);
	}

	/**
	 * Keeps the value as text; a null value removes the param.
	 */
	public final void putString(String key, Object value) {
		// String.valueOf turns an Integer 5 into "5".
		addParam(key, value == null ? null : String.valueOf(value));
	}

	public final void a(String key, String value) {
		putString(key, value);
	}

	public final void putLong(String key, Object value) {
		// A Number is stored as a Long (Integer 5 becomes 5L); anything else is stored as it is,
		// so "12" stays a String.
		addParam(key, value instanceof Number ? Long.valueOf(((Number) value).longValue()) : value);
	}

	public final void putFile(String key, File file) {
		addParam(key, file);
	}

	public final void addParam(String key, Object value) {
		if (value == null)
			params.remove(key);
		else
			params.put(key, value);
	}

	public final void addParams(Map map) {
		if (map == null)
			return;
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			// Keys become text; null values remove their key.
			addParam(String.valueOf(entry.getKey()), entry.getValue());
		}
	}

	public final void putAll(Map map) {
		addParams(map);
	}

	/**
	 * Takes every field of a link or page object as a text param (module and action included).
	 */
	public final void putJson(JSONObject json) {
		if (json == null)
			return;
		for (Iterator it = json.keys(); it.hasNext();) {
			String key = (String) it.next();
			Object value = json.opt(key);
			// JSON null removes the param; numbers and nested objects become their text, so
			// {"id":3} gives "3".
			putString(key, value == JSONObject.NULL ? null : value);
		}
	}

	public final void setParams(JSONObject json) {
		putJson(json);
	}

	public final void a(JSONObject json) {
		putJson(json);
	}

	/**
	 * The params every client call may carry: channel, device and network.
	 */
	public final void addCommonParams() {
		// A null value in the environment removes that param. "imei" is filled from the device id.
		AppEnvironment env = AppEnvironment.getInstance();
		putString("ttid", env.ttid);
		putString("imei", env.deviceId);
		putString("imsi", env.subscriberId);
		putString("nettype", env.networkType);
	}

	public final Object getParam(String key) {
		return params.get(key);
	}

	/**
	 * Null when the value is missing or its text is no number, such as "abc".
	 */
	public final Long getLong(String key) {
		Object value = params.get(key);
		if (value instanceof Number)
			return Long.valueOf(((Number) value).longValue());
		try {
			return value == null ? null : Long.valueOf(value.toString());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public final Map getParams() {
		// The live map: changes to it change the request.
		return params;
	}

	public final void removeParam(String key) {
		params.remove(key);
	}

	public Object clone() throws CloneNotSupportedException {
		BizRequest copy = (BizRequest) super.clone();
		// The clone gets its own map, but holds the same value objects, files included.
		copy.params = new HashMap(params);
		return copy;
	}

	/**
	 * The params sorted by name, "k=v&k=v": the same request always gives the same text.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// TreeMap sorts the keys; values print with toString and are not URL-encoded: {b=2, a=1}
		// gives "a=1&b=2".
		for (Iterator it = new TreeMap(params).entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (sb.length() > 0)
				sb.append('&');
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeMap(params);
	}
}
