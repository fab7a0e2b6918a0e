/*
 * Named group of links parsed from JSON: parse reads the name, then turns each "itemCatList" entry
 * into a PageLink through parseFields and appends it to items.
 */
package com.taobao.wireless.life.market.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Category extends BaseModel {

	private String name;
	private ArrayList items = new ArrayList();

	/**
	 * A missing "itemCatList" adds no entries; entries add to items without clearing,
	 * so repeated parses accumulate.
	 */
	@Override
	public final BaseModel parse(JSONObject json) {
		BaseModel ret = this;
		this.name = json.optString("name");
		if (this.name == null) {
			ret = null;
		} else {
			JSONArray itemArray = json.optJSONArray("itemCatList");
			int length = itemArray == null ? 0 : itemArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject itemObj = itemArray.optJSONObject(i);
				// optJSONObject yields null for a non-object entry, and parseFields then leaves
				// the new link empty, so it is still added.
				PageLink link = new PageLink();
				link.parseFields(itemObj);
				this.items.add(link);
			}
		}

		return ret;
	}

	public final String getName() {
		return this.name;
	}

	public final ArrayList getItems() {
		return this.items;
	}
}
