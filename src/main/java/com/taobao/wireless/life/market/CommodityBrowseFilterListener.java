/*
 * Click listener that forwards each click, with the clicked view, to
 * CommodityBrowseActivity.togglePopupMenu.
 */
package com.taobao.wireless.life.market;

import android.view.View;

final class CommodityBrowseFilterListener implements View.OnClickListener {
	final CommodityBrowseActivity activity;

	CommodityBrowseFilterListener(CommodityBrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		CommodityBrowseActivity.togglePopupMenu(activity, v);
	}
}
