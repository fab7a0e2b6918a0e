/*
 * Page module parsed from JSON: title, visibility flag, id, type, column count and a list of
 * PageLink entries built from "items".
 */
package com.taobao.wireless.life.market.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ItemModule extends BaseModel {

	private int columns;
	public String title;
	public Boolean showTitle = true;
	public int mid;
	public String mtype = "info";
	public ArrayList items;

	/**
	 * The defaults showTitle true and mtype "info" hold only while no JSON has been parsed.
	 */
	public ItemModule() {
		
	}
	public ItemModule(JSONObject json) {
		parseFields(json);
	}
	
	private ItemModule parseFields(JSONObject json) {
		if(json != null) {
			this.title = json.optString("title");
			// A missing key gives false here and an empty string for mtype, replacing those
			// defaults.
			this.showTitle = json.optBoolean("showtitle");
			this.mid = json.optInt("mid");
			this.mtype = json.optString("mtype");
			
			JSONArray itemArray = json.optJSONArray("items");
			this.columns = json.optInt("columns");
			
			// A fresh list replaces items on each parse rather than appending to it, and a missing
			// array gives an empty list. Null JSON leaves items as it was, which is null on a new
			// module.
			ArrayList moduleItems = new ArrayList();
			for (int i = 0; (itemArray != null) && (i < itemArray.length()); i++) {
				JSONObject itemObj = itemArray.optJSONObject(i);
				PageLink itemLink = new PageLink(itemObj);
				moduleItems.add(itemLink);
			}
			this.items = moduleItems;
		}
		return this;
	}

	@Override
	public final BaseModel parse(JSONObject json) {
		return parseFields(json);
	}

	public final Boolean getShowTitle() {
		return this.showTitle;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getMtype() {
		return this.mtype;
	}

	public final ArrayList getItems() {
		return this.items;
	}

	public final int getColumns() {
		return this.columns;
	}
	
}
