/*
 * Long-press handler for history tiles that only consumes the event by returning true, so no click
 * follows.
 */
package com.taobao.wireless.life.market.coupon;

import android.view.View;

final class HistoryLongClickListener implements View.OnLongClickListener {
	final HistoryAdapter adapter;

	HistoryLongClickListener(HistoryAdapter adapter) {
		this.adapter = adapter;
	}

	public final boolean onLongClick(View v){
		return true;
	}
}
