/*
 * Page layout model. parse reads page settings from the first entry of "pagebeans", along with a
 * list of PageItem entries that are each placed by a rectangle. fromItems builds a page from Item
 * objects instead. items is protected and so is shared with subclasses.
 */
package com.taobao.wireless.life.market.model;

import android.graphics.Rect;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageBean extends BaseModel {
	private String title;

	private int distance;

	private int width;

	private boolean drawLine;

	private int pageIndex;

	private int height;

	private boolean showPrice = true;

	protected ArrayList items = new ArrayList();

	public PageBean() {
	}

	public PageBean(JSONObject json) {
		parse(json);
	}

	/**
	 * Reads the keys "t", "l", "r" and "b", with -1 as the missing marker. If any of them is -1,
	 * including a real -1 coordinate, the result is null and parse skips the item.
	 */
	protected static Rect parseRect(JSONObject json) {
		if (json == null) {
			return null;
		}
		Rect rect = new Rect();

		rect.top = json.optInt("t", -1);
		rect.left = json.optInt("l", -1);
		rect.right = json.optInt("r", -1);
		rect.bottom = json.optInt("b", -1);

		return ((rect.top == -1) || (rect.left == -1) || (rect.right == -1) || (rect.bottom == -1)) ? null : rect;
	}

	/**
	 * Each element must be an Item, else the cast throws. Example: price 12.5 gives text "12.5",
	 * while the uri ends with ",12.50" from the two-decimal US-locale format.
	 */
	public static PageBean fromItems(List items) {
		if (items == null || items.size() == 0) {
			return null;
		}

		PageBean pb = new PageBean();
		for (Object obj : items) {
			Item item = (Item) obj;
			PageItem pi = new PageItem();
			pi.imageUrl = item.getPicUrl();
			double price = item.getPrice();
			String priceText = String.format(Locale.US, "%.2f", price);
			pi.text = String.valueOf(price);
			pi.type = 1;
			pi.uri = ",," + item.getNumIid() + ",," + item.getPriceScope()
					+ "," + priceText;
			pb.items.add(pi);
		}

		return pb;
	}

	@Override
	public BaseModel parse(JSONObject json) {
		PageBean pb = this;

		try {
			// getJSONArray throws when "pagebeans" is missing, and the catch then returns this
			// unchanged. Only the first bean is read, and an empty array returns null.
			JSONArray jsonArray = json.getJSONArray("pagebeans");
			if (jsonArray.length() != 0) {
				JSONObject jsonBean = (JSONObject) jsonArray.get(0);

				// Defaults for missing keys: the line is drawn, distance is 20, width and height
				// are -1, and prices are shown.
				drawLine = jsonBean.optBoolean("drawline", true);
				distance = jsonBean.optInt("distance", 20);
				width = jsonBean.optInt("width", -1);
				title = jsonBean.optString("title");
				height = jsonBean.optInt("height", -1);
				setShowPrice(jsonBean.optBoolean("showprice", true));
				JSONArray jsonItems = jsonBean.optJSONArray("items");

				// Earlier items are dropped so parsing again replaces the list rather than
				// appending; a missing "items" array leaves the page empty.
				items.clear();
				for (int j = 0, m = jsonItems == null ? 0 : jsonItems.length(); j < m; j++) {
					JSONObject jsonItem = jsonItems.optJSONObject(j);
					if (jsonItem != null) {
						PageItem item = new PageItem();

						item.rect = parseRect(jsonItem.optJSONObject("rect"));
						if (item.rect == null) {
							continue;
						}

						item.imageUrl = jsonItem.optString("bitmapurl");
						item.text = jsonItem.optString("text");
						if (item.text != null) {
							// The stored text is the styled result of Html.fromHtml, so text is
							// typed as CharSequence.
							item.text = Html.fromHtml(item.text.toString());
						}

						item.type = jsonItem.optInt("type");
						item.uri = jsonItem.optString("uri");

						items.add(item);
					}
				}
			} else {
				pb = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return pb;
	}

	public final ArrayList getItems() {
		return this.items;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setShowPrice(boolean showPrice) {
		this.showPrice = showPrice;
	}

	public int getHeight() {
		return this.height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getPageIndex() {
		return this.pageIndex;
	}

	public boolean isShowPrice() {
		return this.showPrice;
	}
}
