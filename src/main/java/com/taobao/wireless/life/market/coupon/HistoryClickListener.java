/*
 * Tap handler for history tiles that turns the tile's item into an ItemRef for the adapter's
 * selection listener.
 */
package com.taobao.wireless.life.market.coupon;

import android.content.Intent;
import android.view.View;

import com.taobao.wireless.life.market.CommodityInforActivity;
import com.taobao.wireless.life.market.CommodityInforActivityTaoke;
import com.taobao.wireless.life.market.model.ItemRef;
import com.taobao.wireless.life.market.model.PageItem;
import com.taobao.wireless.wht.a282.R;

final class HistoryClickListener implements View.OnClickListener {
	final HistoryAdapter adapter;

	HistoryClickListener(HistoryAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onClick(View v){
		PageItem item = (PageItem)v.getTag();
		// The tag is null after onItemTouched has cleared it, and the tap is then ignored.
		if (item != null) {
			Intent intent = new Intent();
			if (item.type == 1) {
				if ("taoke".equals(this.adapter.context.getResources().getString(R.string.wht_type)))
					intent.setClass(this.adapter.context, CommodityInforActivityTaoke.class);
				else {
					intent.setClass(this.adapter.context, CommodityInforActivity.class);
				}
				// Only type 1 items with at least three uri parts are reported, and only when a
				// listener is set; for "x,y,12345" the item id is "12345".
				String[] arr = item.uri.split(",");
				if ((arr.length >= 3) && (this.adapter.selectionListener != null)) {
					ItemRef ref = new ItemRef();
					ref.setPicUrl(item.imageUrl);
					ref.setItemId(arr[2]);
					this.adapter.selectionListener.onSelected(ref);
				}
			}
		}
	}
}
