/*
 * Click listener that closes the commodity attribute screen by finishing its activity.
 */
package com.taobao.wireless.life.market;

import android.view.View;

final class CommodityAttrFinishListener implements View.OnClickListener {
	final CommodityAttrActivity activity;

	CommodityAttrFinishListener(CommodityAttrActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
	}
}
