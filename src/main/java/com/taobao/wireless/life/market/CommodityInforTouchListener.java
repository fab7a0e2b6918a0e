/*
 * Touch listener that hides the guide image on the first touch and clears the reference, so later
 * touches skip that step.
 */
package com.taobao.wireless.life.market;

import android.view.MotionEvent;
import android.view.View;

final class CommodityInforTouchListener implements View.OnTouchListener {
	final CommodityInforActivity activity;

	CommodityInforTouchListener(CommodityInforActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		if (activity.guideImage != null) {
			activity.guideImage.setVisibility(View.GONE);
			activity.guideImage = null;
		}
		// Returning true consumes every touch, so the view's own touch handling does not run.
		return true;
	}
}
