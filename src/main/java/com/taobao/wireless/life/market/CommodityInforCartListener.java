/*
 * Cart button on the item detail toolbar: a logged-in user goes to openCart, otherwise
 * LoginActivity starts with request code 6. The click is reported either way.
 */
package com.taobao.wireless.life.market;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.life.LoginActivity;

final class CommodityInforCartListener implements View.OnClickListener {
	final CommodityInforActivity activity;

	CommodityInforCartListener(CommodityInforActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		final boolean isLogon = LoginManager.isLoggedIn();
		if (isLogon) {
			activity.openCart();
		} else {
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivityForResult(intent, 6);
		}
		TBS.Page.ctrlClicked(CT.MenuItem, "detail_page_toolbar_shoppingcart");
	}
}
