/*
 * Runnable that ShopCouponClickListener hands to runAfterLogin. When run, it reports the click and
 * opens MyCouponListActivity from the parent listener's activity.
 */
package com.taobao.wireless.life.market;

import android.content.Intent;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class OpenMyCouponRunnable implements Runnable {
	final ShopCouponClickListener parent;

	OpenMyCouponRunnable(ShopCouponClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		TBS.Page.ctrlClicked(CT.Button, "mycoupon");
		final Intent intent = new Intent();
		intent.setClass(parent.activity, MyCouponListActivity.class);
		parent.activity.startActivity(intent);
	}
}
