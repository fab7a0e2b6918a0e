/*
 * Holds one market link entry parsed from JSON by parse2, which both fromJson and parseFields
 * call. The getters expose the parsed link type, link, title, image, click-independent type, text
 * and price.
 */
package com.taobao.wireless.life.market.model;

import org.json.JSONObject;

public final class MarketItem extends PageLink {

	@Override
	public final BaseModel fromJson(JSONObject json) {
		return this.parse2(json);
	}
	@Override
	public final String getTitle() {
		return title;
	}
	@Override
	public final void setTitle(String title) {
		this.title = title;
	}
	@Override
	public final PageLink parseFields(JSONObject json) {
		return this.parse2(json);
	}
	@Override
	public final String getLink() {
		return link;
	}
	@Override
	public final void setLink(String link) {
		this.link = link;
	}
	public final MarketItem parse2(JSONObject json) {
		// A null json leaves every field untouched and still returns this.
		if (json != null) {
			// 解析linktype, link字段
			linkType = json.optString("linktype");
			link = json.optString("link");
			
			// 标题为字符串"null"时不覆盖
			String title = json.optString("title");
			// A missing key yields "" from optString, which does overwrite the title. Only the
			// literal string "null" keeps the earlier value.
			if(title != null && !title.equals("null")){
				this.title = title;
			}
			
			click= json.optString("click");
			
			// "picurl"覆盖先读取的"image"
			picUrl = json.optString("image");
			// When "picurl" is missing, the "image" value already read becomes the fallback. For
			// example, an entry with only image=a.png gives a.png.
			picUrl = json.optString("picurl", picUrl);
			
			type = json.optString("type");
			text = json.optString("text");
			
			String price = json.optString("price");
			// The same rule as for title applies: the string "null" keeps the earlier price.
			if(price != null && !price.equals("null")){
				this.price = json.optString("price");
			}
		}
		return this;
	}
	
	
	private String price;
	
	private String text;
	
	private String type;
	
	
	private String linkType;
	private String link;
	private String title;                                    // 链接标题
	private String click;
	private String picUrl;
	
	@Override
	public final String getLinkType() {
		return linkType;
	}
	@Override
	public final void setLinkType(String linkType) {
		this.linkType = linkType;
	}
	@Override
	public final String getImage() {
		return picUrl;
	}
	
	@Override
	public final String getType() {
		return type;
	}
	@Override
	public final String getText() {
		return text;
	}
	@Override
	public final String getPrice() {
		return price;
	}
	
	
	
}
