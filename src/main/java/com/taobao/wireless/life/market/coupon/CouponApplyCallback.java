/*
 * Result handler for the apply-coupon request that reports the outcome on the adapter's shared
 * toast: a success message, the server's error description, or a generic failure message when no
 * error details arrive.
 */
package com.taobao.wireless.life.market.coupon;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;

final class CouponApplyCallback extends BizRequestRunner {
	final ShopCouponAdapter holder;

	CouponApplyCallback(ShopCouponAdapter holder) {
		this.holder = holder;
	}

	public final void onSuccess(int statusCode, BizResponse response) {
		holder.toast.setText("领取优惠券成功，赶快去消费吧");
		holder.toast.show();
	}
	
	public final void onError(int statusCode, HttpErrorBean errorBean) {
		if (errorBean == null) {
			holder.toast.setText("亲，太不幸了，领失败了，再试试");
			holder.toast.show();
		} else {
			holder.toast.setText(errorBean.getDesc());
			holder.toast.show();
		}
	}
}
