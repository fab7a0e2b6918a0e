/*
 * Builds a banner page from JSON. The constructor and fromJson both run parse3, which reads the
 * title and id. It then reads the width, height, showprice flag and the "items" array from the
 * "content" object. Each entry of "items" becomes a PageItem in the inherited items list. Items
 * whose rect parses to null are skipped. setPageIndex stores the vertical offset a layout such as
 * FlowLayout assigns, and getHeight lets that layout advance its running y position.
 */
package com.taobao.wireless.life.market.model;

import android.text.Html;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BannerTemplate extends PageBean {
	private String title2;
	private int width;
	private int height;
	private int offset;
	private String id;
	private boolean showPrice2 = true;

	public BannerTemplate() {
	}

	public BannerTemplate(JSONObject json) {
		this.parse3(json);
	}

	// 没有"items"数组时返回null
	private BannerTemplate parse3(JSONObject data) {
		// The title and id are assigned before the null check, and the sizes too when "content"
		// exists, so these fields stay set even when null is returned.
		BannerTemplate page = this;
		String tempaltetitle = data.optString("title");
		this.title2 = tempaltetitle;
		this.id = data.optString("id");

		try {
			// getJSONObject throws when "content" is absent. The catch then returns this without
			// clearing items, so cells from an earlier parse remain.
			JSONObject content = data.getJSONObject("content");
			JSONArray dataArray = content.optJSONArray("items");
			// A missing width or height is stored as -1.
			this.width = content.optInt("width", -1);
			this.height = content.optInt("height", -1);
			this.showPrice2 = content.optBoolean("showprice", true);
			// Clearing first makes repeated fromJson calls replace the cells rather than append to
			// them.
			this.items.clear();
			if (dataArray == null) {
				page = null;
			} else {
				for (int i = 0, len = dataArray.length(); i < len; i++) {
					JSONObject item = dataArray.optJSONObject(i);
					if (item == null)
						continue;
					PageItem div = new PageItem();
					JSONObject rectJson = item.optJSONObject("rect");
					
					div.rect = parseRect(rectJson);
					if (div.rect == null)
						continue;
					
					div.imageUrl = item.optString("picurl");
					
					div.text = item.optString("text");
					if(div.text != null){
						// The text is turned into a styled Spanned by Html.fromHtml before it is
						// stored.
						div.text = Html.fromHtml(div.text.toString());
					}
					
					div.extraInfo = item.optString("type");
					div.subtitle = item.optString("price");
					
					
					// JSON keys land in differently named PageItem fields: link goes to priceText,
					// linktype to price and title to badge, just as type went to extraInfo and
					// price to subtitle above.
					div.priceText = item.optString("link");
					div.price = item.optString("linktype");
					div.badge = item.optString("title");

					this.items.add(div);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return page;
	}
	
	@Override
	public final BaseModel fromJson(JSONObject json) {
		return this.parse3(json);
	}
	@Override
	public final void setPageIndex(int offset) {
		this.offset = offset;
	}
	@Override
	public final void setShowPrice(boolean show) {
		this.showPrice2 = show;
	}
	@Override
	public final int getHeight() {
		return height;
	}
	@Override
	public final void setHeight(int height) {
		this.height = height;
	}
	@Override
	public final int getPageIndex() {
		return offset;
	}
	@Override
	public final boolean isShowPrice() {
		return showPrice2;
	}

	public final String getId() {
		return this.id;
	}

}
