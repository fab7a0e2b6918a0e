/*
 * Keeps one SharedPreferences file mirrored in a map. Puts go to both the map and one pending
 * editor, while reads use only the map. Every method locks the instance, so a reload cannot swap
 * the map or editor halfway through another call.
 */
package com.taobao.statistic.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * One of the SDK's key-value stores ("UTCommon", "UTPackage", ...) under its config path. Reads see
 * every put at once; nothing reaches the disk before commit. reload reads the disk again, for
 * stores the upload service writes from its own process. A missing string reads as "", a
 * missing number as 0. The two flags of the constructor change nothing here.
 */
public class PreferenceEditor {
	private Context context;
	private String fileName;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private Map values;

	public PreferenceEditor(Context context, String path, String name, boolean flag1, boolean flag2) {
		this.context = context;
		// Path and name are joined with '_' and every '/' becomes '_': "a/b" and "c" name the file
		// "a_b_c".
		this.fileName = (path + "_" + name).replace('/', '_');
		reload();
	}

	public synchronized String getString(String key) {
		Object value = values.get(key);
		// A stored number comes back as its text, such as "12".
		return value == null ? "" : value.toString();
	}

	public synchronized long getLong(String key) {
		Object value = values.get(key);
		// A value stored as text counts as missing and gives 0.
		return value instanceof Number ? ((Number) value).longValue() : 0L;
	}

	public synchronized int getInt(String key) {
		Object value = values.get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public synchronized void putString(String key, String value) {
		values.put(key, value);
		editor.putString(key, value);
	}

	public synchronized void putLong(String key, long value) {
		values.put(key, Long.valueOf(value));
		editor.putLong(key, value);
	}

	public synchronized void putInt(String key, int value) {
		values.put(key, Integer.valueOf(value));
		editor.putInt(key, value);
	}

	public synchronized void remove(String key) {
		values.remove(key);
		editor.remove(key);
	}

	public synchronized void clear() {
		values.clear();
		editor.clear();
	}

	/**
	 * A copy, so callers can iterate it while other threads put or remove.
	 */
	public synchronized Map getAll() {
		return new HashMap(values);
	}

	/**
	 * MODE_MULTI_PROCESS has Android check the file again. A fresh editor replaces the old one, so
	 * puts not yet committed are lost from both the map and the disk.
	 */
	public synchronized void reload() {
		prefs = context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);
		editor = prefs.edit();
		values = new HashMap(prefs.getAll());
	}

	public synchronized boolean commit() {
		// False when the write failed; the map still holds the puts then.
		return editor.commit();
	}
}
