/*
 * Click listener that closes the shop coupon list by finishing its activity.
 */
package com.taobao.wireless.life.market;

import android.view.View;

final class ShopCouponFinishListener implements View.OnClickListener {
	final ShopCouponListActivity activity;

	ShopCouponFinishListener(ShopCouponListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
