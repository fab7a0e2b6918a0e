/*
 * Opens the commodity detail screen for a tapped cart item. The item's id goes into a BizRequest,
 * and that request is carried as an intent extra.
 */
package com.taobao.wireless.life.view;

import android.content.Intent;
import android.view.View;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.market.CommodityInforActivity;
import com.taobao.wireless.life.market.model.CartItem;

final class CommodityClickListener implements View.OnClickListener {
	
	final CartItemListView listView;
	final CartItem item;

	CommodityClickListener(CartItemListView listView, CartItem item) {
		this.listView = listView;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		BizRequest request = new BizRequest();
		// The item id is stored under "num_iid" in the request, and the request itself travels as
		// the "request" extra. The receiving screen has to read both keys.
		request.putString("num_iid", this.item.getItemId());
		intent.putExtra("request", request);
		intent.setClass(listView.getContext(), CommodityInforActivity.class);
		// The intent is started from the list view's context, which the activity launch depends
		// on.
		listView.getContext().startActivity(intent);
	}
}
