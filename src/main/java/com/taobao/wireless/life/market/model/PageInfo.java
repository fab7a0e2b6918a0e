/*
 * Page header read from a JSON object: total pages, title, link and link type, all taken through
 * optString, so a missing key gives an empty string. The object must be non-null.
 */
package com.taobao.wireless.life.market.model;

import org.json.JSONObject;

public final class PageInfo {
	private String pagesTotal;
	private String title;
	private String link;
	private String linkType;

	public final String getTitle() {
		return this.title;
	}

	public final String getLink() {
		return this.link;
	}

	public final String getLinkType() {
		return this.linkType;
	}

	public PageInfo(JSONObject pageObj) {
		this.pagesTotal = pageObj.optString("pagestotal");
		this.title = pageObj.optString("title");
		this.link = pageObj.optString("link");
		this.linkType = pageObj.optString("linktype");
	}
}
