/*
 * Click listener that closes the commodity browse screen by finishing the activity it holds.
 */
package com.taobao.wireless.life.market;

import android.view.View;

final class CommodityBrowseFinishListener implements View.OnClickListener {
	final CommodityBrowseActivity activity;

	CommodityBrowseFinishListener(CommodityBrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
	}
}
