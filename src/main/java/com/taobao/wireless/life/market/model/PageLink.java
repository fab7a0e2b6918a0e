/*
 * Link entry parsed from JSON: link type, link, title, click-tracking text, image and type. A
 * "content" field holds a second JSON document as a string, from which text, background colour and
 * price are read. parse and the JSON constructor both go through parseFields, which returns this.
 */
package com.taobao.wireless.life.market.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PageLink extends BaseModel {

	private String title;
	private String image;
	private String link;

	private String linkType;
	private String type;
	private String bgColor;
	private String price;
	private String text;

	private String clickTrack;

	public PageLink() {
	}

	public PageLink(JSONObject json) {
		parseFields(json);
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public PageLink parseFields(JSONObject json) {
		// Null input leaves every field as it was.
		if (json == null) {
			return this;
		}

		setLinkType(json.optString("linktype"));
		setLink(json.optString("link"));

		String title = json.optString("title");
		// A value that reads as the text "null" is skipped, so any earlier title is kept.
		if (title != null && !title.equals("null")) {
			setTitle(title);
		}

		this.clickTrack = json.optString("click");

		// fall back to "picurl" when "image" is empty
		this.image = json.optString("image");
		if (image == null || image.equals("")) {
			this.image = json.optString("picurl");
		}

		this.type = json.optString("type");

		String content = json.optString("content");
		if (content != null && content.length() > 0) {
			// Malformed content prints a stack trace and returns with the fields set above. text,
			// bgColor and price keep their earlier values.
			try {
				JSONObject contentObj = new JSONObject(content);
				this.text = contentObj.optString("text");
				this.bgColor = contentObj.optString("bgcolor");

				String price = contentObj.optString("price");
				// Price follows the same "null" text rule as the title; when the check passes,
				// price is read again from the same key.
				if (price != null && !price.equals("null")) {
					this.price = contentObj.optString("price");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return this;
			}
		}

		return this;
	}

	public String getLink() {
		return this.link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLinkType() {
		return this.linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getImage() {
		return this.image;
	}

	public String getType() {
		return this.type;
	}

	public String getText() {
		return this.text;
	}

	@Override
	public BaseModel parse(JSONObject json) {
		return parseFields(json);
	}

	public String getPrice() {
		return this.price;
	}
}
