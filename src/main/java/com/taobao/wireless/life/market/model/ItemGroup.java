/*
 * Wraps a response's data object as a titled group of MarketItem entries. The constructor passes
 * BizResponse.getData() to parse, which reads title and id, then parses each object in
 * content.items with MarketItem.parse2 into the items list.
 */
package com.taobao.wireless.life.market.model;

import com.taobao.wireless.android.net.BizResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ItemGroup extends BaseModel {
	private String title;
	private String groupId;

	private ArrayList items = new ArrayList();

	public ItemGroup(BizResponse response) {
		parse(response.getData());
	}

	public ItemGroup parse(JSONObject data) {
		ItemGroup ig = this;

		this.title = data.optString("title");

		this.groupId = data.optString("id");

		try {
			// A missing "content" throws and is caught, so the group keeps its new title and id
			// but leaves items from any earlier parse.
			JSONObject content = data.getJSONObject("content");
			JSONArray dataArray = content.optJSONArray("items");

			this.items.clear();
			if (dataArray != null) {
				for (int i = 0, len = dataArray.length(); i < len; i++) {
					JSONObject item = dataArray.optJSONObject(i);
					// Entries that are not objects are skipped, so the list can be shorter than
					// the array.
					if (item == null)
						continue;

					MarketItem e = new MarketItem();
					e.parse2(item);
					this.items.add(e);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unlike BannerTemplate, this returns this even when there is no items array.
		return ig;
	}

	@Override
	public final BaseModel fromJson(JSONObject data) {
		return this.parse(data);
	}

	public final ArrayList getItems() {
		return items;
	}

	public final String getGroupId() {
		return groupId;
	}

}
