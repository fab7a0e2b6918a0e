/*
 * Apply-coupon button handler bound to one row position; it hands a CouponApplyRunnable to
 * runAfterLogin of the adapter's context, which must be a ShopCouponListActivity or the cast
 * fails.
 */
package com.taobao.wireless.life.market.coupon;

import android.view.View;

import com.taobao.wireless.life.market.ShopCouponListActivity;

final class CouponApplyClickListener implements View.OnClickListener {
	final int position;
	final ShopCouponAdapter holder;

	CouponApplyClickListener(ShopCouponAdapter holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	public final void onClick(View v) {
		((ShopCouponListActivity)this.holder.context).runAfterLogin(new CouponApplyRunnable(this));
	}
}
