/*
 * When the add-to-cart animation ends, hides the animated view and shows the cart badge with the
 * final count. The repeat and start callbacks do nothing.
 */
package com.taobao.wireless.life.market;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

final class AnimationEndListener implements Animation.AnimationListener {
	@Override
	public final void onAnimationEnd(Animation animation) {
		// The animated view is hidden so only the badge shows the count, and a value of 3 leaves
		// the badge reading "3".
		view.setVisibility(View.INVISIBLE);
		activity.cartNumber.setText(String.valueOf(value));
		activity.cartNumber.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	final CommodityInforActivity activity;
	final int value;

	final TextView view;


	AnimationEndListener(CommodityInforActivity activity, TextView view,
			int value) {
		this.activity = activity;
		this.view = view;
		this.value = value;
	}
}
