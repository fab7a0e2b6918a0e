/*
 * Small serializable reference to an item, holding its title, id and picture URL. Comment fills it
 * through the setters from its nested "item" object.
 */
package com.taobao.wireless.life.market.model;

import java.io.Serializable;

public final class ItemRef implements Serializable {
	private String title;
	private String itemId;

	public final String getPicUrl() {
		return picUrl;
	}

	private String picUrl;

	public final void setTitle(String t) {
		this.title = t;
	}

	public final String getItemId() {
		return this.itemId;
	}

	public final void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public final void setItemId(String itemId) {
		this.itemId = itemId;
	}
}
