/*
 * Click listener that closes the item detail screen by finishing its activity.
 */
package com.taobao.wireless.life.market;

import android.view.View;

final class CommodityInforFinishListener implements View.OnClickListener {
	final CommodityInforActivity activity;

	CommodityInforFinishListener(CommodityInforActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
	}
}
