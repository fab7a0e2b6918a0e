/*
 * Click listener that passes an OpenMyCouponRunnable to the activity's runAfterLogin instead of
 * opening the coupon page directly.
 */
package com.taobao.wireless.life.market;

import android.view.View;

final class ShopCouponClickListener implements View.OnClickListener {
	final ShopCouponListActivity activity;

	ShopCouponClickListener(ShopCouponListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.runAfterLogin(new OpenMyCouponRunnable(this));
	}
}
