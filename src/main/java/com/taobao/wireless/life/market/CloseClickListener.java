/*
 * Closes the owning CommodityInforActivity by calling finish when the attached view is clicked.
 */
package com.taobao.wireless.life.market;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		activity.finish();
	}

	final CommodityInforActivity activity;


	CloseClickListener(CommodityInforActivity activity) {
		this.activity = activity;
	}
}
