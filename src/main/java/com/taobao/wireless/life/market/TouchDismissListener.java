package com.taobao.wireless.life.market;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener implements View.OnTouchListener {
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Hides the guide and saves the flag so it is not shown again. It always consumes the
		// touch.
		if (activity.guideView != null) {
			activity.guideView.setVisibility(View.GONE);
			activity.saveGuideFlag();
		}
		return true;
	}

	final CommodityInforActivityTaoke activity;


	TouchDismissListener(CommodityInforActivityTaoke activity) {
		this.activity = activity;
	}
}
