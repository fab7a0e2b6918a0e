/*
 * Records a button click statistic, then builds and sends the couponService applyShopCoupon
 * request for one coupon row with executeSilently; CouponApplyCallback reports the result.
 */
package com.taobao.wireless.life.market.coupon;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.market.model.CouponItem;

final class CouponApplyRunnable implements Runnable {
	final CouponApplyClickListener owner;

	CouponApplyRunnable(CouponApplyClickListener owner) {
		this.owner = owner;
	}

	public final void run() {
		TBS.Page.ctrlClicked(CT.Button, "receivecoupon");
		BizRequest bizRequest = new BizRequest();
		bizRequest.setModule("couponService");
		bizRequest.setAction("applyShopCoupon");
		// The seller id comes from the saved shop_seller_id preference, and the activity id comes
		// from the clicked row, which must hold a CouponItem.
		bizRequest.putString("sellerId", AppEnvironment.getPreference(this.owner.holder.context, "shop_seller_id"));
		bizRequest.putLong("activityId", ((CouponItem)this.owner.holder.getItem(this.owner.position)).getActivityId());
		new CouponApplyCallback(this.owner.holder).executeSilently(bizRequest);
	}
}
