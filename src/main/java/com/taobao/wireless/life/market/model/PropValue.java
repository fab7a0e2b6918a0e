/*
 * One value of a Prop, with id, alias, name, image URL and a selection flag.
 */
package com.taobao.wireless.life.market.model;

import java.io.Serializable;

import org.json.JSONObject;

public final class PropValue implements Serializable {
	final Item item;
	private String valueId;
	private String valueAlias;
	private String imgUrl;
	private String name;
	private boolean selected;

	public final String getImgUrl() {
		return this.imgUrl;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public final String getName() {
		return this.name;
	}

	public final String getValueId() {
		return this.valueId;
	}

	public final boolean isSelected() {
		return this.selected;
	}

	public PropValue(Item item, JSONObject json) {
		this.item = item;
		// Every value starts selected. Item.selectProp later clears the flags on props other than
		// the chosen one and sets them again.
		this.selected = true;
		if (json != null) {
			imgUrl = json.optString("imgUrl");
			name = json.optString("name");
			valueAlias = json.optString("valueAlias");
			valueId = json.optString("valueId");
		}
	}
}
