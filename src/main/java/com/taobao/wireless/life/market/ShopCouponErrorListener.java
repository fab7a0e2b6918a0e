/*
 * Buttons of the coupon list's network error view. One reports the click and opens the wireless
 * settings; the other reports it and calls loadCoupons again. Dismiss does nothing.
 */
package com.taobao.wireless.life.market;

import android.content.Intent;
import android.provider.Settings;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.life.view.NetworkErrorListener;

final class ShopCouponErrorListener implements NetworkErrorListener {
	final ShopCouponResponseHandler parent;

	ShopCouponErrorListener(ShopCouponResponseHandler parent) {
		this.parent = parent;
	}

	@Override
	public final void onSetNetwork() {
		TBS.Page.ctrlClicked(CT.Button, "setnetworkbutton");
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		parent.activity.startActivity(intent);
	}

	@Override
	public final void onReload() {
		TBS.Page.ctrlClicked(CT.Button, "reloadbutton");
		parent.activity.loadCoupons();
	}

	@Override
	public final void onDismiss() {
	}
}
