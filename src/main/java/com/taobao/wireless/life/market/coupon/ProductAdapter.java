/*
 * Paged grid adapter for products loaded from the server. Each onIndexChanged call puts the page
 * number into the shared request and runs a ProductLoadCallback, which parses the itemList JSON
 * with parseItemList, adds the page to the data source and signals the base class through
 * performAction. createItemView builds or reuses an absolutely placed image tile labelled from the
 * item's comma-separated uri. Single taps open the commodity screen with a request built from the
 * uri, or view the uri directly for other item types, and long presses record currentItem.
 */
package com.taobao.wireless.life.market.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.life.market.CommodityInforActivity;
import com.taobao.wireless.life.market.CommodityInforActivityTaoke;
import com.taobao.wireless.life.market.model.Item;
import com.taobao.wireless.life.market.model.PageItem;
import com.taobao.wireless.life.utils.LayoutSource;
import com.taobao.wireless.life.view.ItemViewBase;
import com.taobao.wireless.wht.a282.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProductAdapter extends ItemViewBase {
	/**
	 * Latest page loader; each onIndexChanged call replaces it.
	 */
	private ProductLoadCallback loader;
	/**
	 * ProductLoadCallback sets this from the showPrice flag of the latest loaded page.
	 */
	boolean showPrice = false;

	public ProductAdapter(Context context, LayoutSource layoutSource) {
		super(context, layoutSource);
	}

	// Returns null when the response has no item list or it can't be parsed
	static List parseItemList(BizResponse response) {
		Object itemList = response.getValue("itemList");
		if (itemList == null) {
			return null;
		}
		// A value that is not a JSONArray makes this cast throw ClassCastException.
		return parseItems((JSONArray)itemList);
	}

	/**
	 * One bad entry drops the whole page, because any JSONException discards the list and returns
	 * null.
	 */
	private static List parseItems(JSONArray list) {
		List items = null;
		try {
			items = new ArrayList();
			for (int i = 0; i < list.length(); ++i) {
				JSONObject jsonObject = list.getJSONObject(i);
				Item item = new Item(jsonObject);
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			items = null;
		}

		return items;
	}

	public final View createItemView(PageItem item, View convertView) {
		if (convertView == null) {
			int resId = context.getResources().getIdentifier("image_item", "layout", context.getPackageName());
			convertView = this.inflater.inflate(resId, null);
			ImageView imageView = (ImageView)convertView.findViewById(context.getResources().getIdentifier("img", "id", context.getPackageName()));
			imageViews.add(imageView);
			convertView.setOnLongClickListener(new ProductLongClickListener(this));
			// Taps are wired through the base class's touch binding rather than a click listener.
			super.bindTouchListener(convertView);
		}

		if (item.imageUrl != null) {
			ImageView imageView = (ImageView)convertView.findViewById(context.getResources().getIdentifier("img", "id", context.getPackageName()));

			imageLoader.displayWithPlaceholder(item.imageUrl, imageView, -1, -1);
		}

		TextView text = (TextView)convertView.findViewById(context.getResources().getIdentifier("text", "id", context.getPackageName()));

		// The label is the sixth comma-separated part, so "a,b,c,d,e,Red shoes" gives "Red shoes";
		// with fewer parts the label is left as it was.
		String[] arr = item.uri.split(",");
		if (arr.length >= 6) {
			text.setText(arr[5]);
		}

		// Tiles are placed absolutely from item.rect; the tag holds the PageItem that the tap
		// handlers and ProductLongClickListener read.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)convertView.getLayoutParams();
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams(-2, -2);
		}
		lp.leftMargin = item.rect.left;
		lp.topMargin = item.rect.top;
		lp.width = item.rect.width();
		lp.height = item.rect.height();
		convertView.setLayoutParams(lp);
		convertView.setTag(item);

		return convertView;
	}

	/**
	 * Writes the page number into the shared request, so every page load reuses one request, which
	 * may also carry templates added by ProductLoadCallback.
	 */
	public final void onIndexChanged(int index) {
		this.request.putLong("page_no", index);
		this.loader = new ProductLoadCallback(this);
		this.loader.execute2(this.request);
	}

	/**
	 * Clears the tag and releases the tile's image, so a later single tap on that tile does
	 * nothing.
	 */
	public final void onItemTouched(View item) {
		item.setTag(null);
		ImageView imageView = (ImageView)item.findViewById(context.getResources().getIdentifier("img", "id", context.getPackageName()));
		this.imageLoader.recycleImage(imageView);
	}

	/**
	 * Only drops pending image loads, unlike HistoryAdapter, which recycles its tiles' images.
	 */
	public final void refresh() {
		this.imageLoader.clearPending();
	}

	/**
	 * For type 1 items, passes the item and currentView to imageBinder when one is set. It returns
	 * false in every case and needs the tile to have a non-null tag.
	 */
	public final boolean onDoubleTapView(View v) {
		Intent intent = new Intent();
		PageItem item = (PageItem)v.getTag();
		if (item.type == 1) {
			// The taoke variant of the commodity screen is chosen when the wht_type string
			// resource equals "taoke".
			if ("taoke".equals(context.getResources().getString(R.string.wht_type)))
				intent.setClass(context, CommodityInforActivityTaoke.class);
			else {
				intent.setClass(context, CommodityInforActivity.class);
			}
			String[] arr = item.uri.split(",");
			if (arr.length >= 3) {
				intent.putExtra("id", arr[2]);
			}
			if (this.imageBinder != null) {
				this.imageBinder.bindItemImage(this.currentView, item);
			}
		}

		return false;
	}

	/**
	 * Always returns true. Type 1 opens the commodity screen with num_iid set to the third uri
	 * part ("a,b,98765" gives 98765), and it stops silently when there are fewer than three parts.
	 */
	public final boolean onSingleTapView(View v){
		PageItem item = (PageItem)v.getTag();
		if (item != null) {
			Intent intent = new Intent();
			if (item.type == 1) {
				if ("taoke".equals(context.getResources().getString(R.string.wht_type)))
					intent.setClass(context, CommodityInforActivityTaoke.class);
				else {
					intent.setClass(context, CommodityInforActivity.class);
				}
				String[] arr = item.uri.split(",");
				if (arr.length < 3) return true;
				BizRequest bizRequest = new BizRequest();
				bizRequest.putString("num_iid", arr[2]);
				intent.putExtra("request", bizRequest);
			} else if (item.type == 2) {
				// Type 2 splits at the first comma only, so "shoes,16,2" gives q "shoes" and cid
				// "16,2"; a uri with no comma does nothing.
				String[] arr = item.uri.split(",", 2);
				if (arr.length != 2) return true;
				if ("taoke".equals(context.getResources().getString(R.string.wht_type)))
					intent.setClass(context, CommodityInforActivityTaoke.class);
				else {
					intent.setClass(context, CommodityInforActivity.class);
				}
				BizRequest bizRequest = new BizRequest();
				bizRequest.putString("q", arr[0]);
				bizRequest.putString("cid", arr[1]);
				intent.putExtra("request", bizRequest);
			}
			else {
				// Any other type opens the uri itself with ACTION_VIEW and skips the click
				// statistic.
				Intent i = new Intent("android.intent.action.VIEW", Uri.parse(item.uri));
				this.context.startActivity(i);
				return true;
			}

			TBS.Page.ctrlClicked(CT.Button, "list_page_goods");
			this.context.startActivity(intent);
		}
		return true;
	}

	/**
	 * Returns whatever the tile's image view currently holds, which is null when no drawable is
	 * set.
	 */
	public final Drawable getItemDrawable(View v) {
		ImageView view = (ImageView)v.findViewById(context.getResources().getIdentifier("img", "id", context.getPackageName()));
		return view.getDrawable();
	}
}
