/*
 * Copies a notice's fields out of one JSON object at construction; the getters only return them.
 */
package com.taobao.wireless.life.market.model;

import org.json.JSONObject;

/**
 * Circle notice read from JSON: its text, the time it was last updated and an optional link (link
 * type plus the link's JSON parameters).
 */
public final class Notice2 {
	private String title;
	private String content;
	private String link;
	private String linkType;
	private String updateTime;

	/**
	 * json must not be null; missing keys give empty strings.
	 */
	public Notice2(JSONObject json) {
		this.title = json.optString("title");
		this.content = json.optString("content");
		// optString turns a nested JSON object under "link" into its JSON text.
		this.link = json.optString("link");
		// The JSON key is the lower-case "linktype".
		this.linkType = json.optString("linktype");
		this.updateTime = json.optString("updateTime");
	}

	public final String getTitle() {
		return title;
	}

	/**
	 * Returns the content field.
	 */
	public final String getText() {
		return content;
	}

	public final String getLink() {
		return link;
	}

	public final String getLinkType() {
		return linkType;
	}

	public final String getUpdateTime() {
		return updateTime;
	}
}
