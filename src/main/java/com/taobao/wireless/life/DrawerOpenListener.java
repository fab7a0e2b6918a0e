/*
 * When the check-in rule drawer opens, turns the scroll view background white, swaps the handle
 * image to its open state and logs a tab click named checkinrule.
 */
package com.taobao.wireless.life;

import android.widget.SlidingDrawer;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.wht.a282.R;

final class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
	final CheckInActivity activity;

	DrawerOpenListener(final CheckInActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDrawerOpened() {
		this.activity.scrollView
				.setBackgroundResource(R.color.color_white);
		this.activity.slidingButtonView
				.setImageResource(R.drawable.checkin_sliding_open);
		TBS.Page.ctrlClicked(CT.Tab, "checkinrule");
	}
}
