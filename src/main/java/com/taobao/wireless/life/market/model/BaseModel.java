/*
 * Base for models built from JSON. parseList makes one instance per array object through
 * reflection and fills each through fromJson, which by default passes to parse.
 */
package com.taobao.wireless.life.market.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the models read from JSON. Subclasses fill themselves in parse or fromJson.
 */
public abstract class BaseModel {

	/**
	 * The default leaves the model untouched; an override that returns null makes parseList leave
	 * the entry out.
	 */
	public BaseModel parse(JSONObject json) {
		return this;
	}

	public BaseModel fromJson(JSONObject json) {
		return parse(json);
	}

	/**
	 * One new instance of cls for each JSON object of the array; entries that parse to null are left out.
	 */
	public static List parseList(JSONArray array, Class cls) {
		ArrayList list = new ArrayList();
		for (int i = 0, len = array.length(); i < len; i++) {
			// Entries that are not JSON objects are skipped; the list keeps the array's order.
			JSONObject json = array.optJSONObject(i);
			if (json == null)
				continue;
			try {
				// cls needs a no-argument constructor that can be reached. A class that is not a
				// BaseModel throws ClassCastException, which is not caught here.
				BaseModel model = ((BaseModel) cls.newInstance()).fromJson(json);
				if (model != null)
					list.add(model);
			} catch (InstantiationException e) {
				// A failed instantiation is printed and that entry left out.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
