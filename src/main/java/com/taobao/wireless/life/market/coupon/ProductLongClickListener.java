/*
 * Long-press handler for product tiles that stores the pressed tile's PageItem as the adapter's
 * currentItem and consumes the event, so no click follows.
 */
package com.taobao.wireless.life.market.coupon;

import android.view.View;

import com.taobao.wireless.life.market.model.PageItem;

final class ProductLongClickListener implements View.OnLongClickListener {
	final ProductAdapter adapter;

	ProductLongClickListener(ProductAdapter adapter) {
		this.adapter = adapter;
	}

	public final boolean onLongClick(View v) {
		adapter.currentItem = (PageItem)v.getTag();
		return true;
	}
}
