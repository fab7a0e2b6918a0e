package com.taobao.wireless.life.market;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener implements View.OnTouchListener {
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Hides the guide and drops it; the flag was saved when it was shown. It always consumes
		// the touch.
		if (activity.guideView != null) {
			activity.guideView.setVisibility(View.GONE);
			CommodityInforActivityTaoke.clearGuideView(activity);
		}
		return true;
	}

	final CommodityInforActivityTaoke activity;


	TouchDismissListener(CommodityInforActivityTaoke activity) {
		this.activity = activity;
	}
}
