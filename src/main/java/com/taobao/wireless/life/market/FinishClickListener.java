/*
 * Closes the owning CommodityInforActivityTaoke by calling finish when the attached view is
 * clicked, and keeps no other state.
 */
package com.taobao.wireless.life.market;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View arg0) {
		activity.finish();
	}

	final CommodityInforActivityTaoke activity;

	FinishClickListener(CommodityInforActivityTaoke activity) {
		this.activity = activity;
	}
}
