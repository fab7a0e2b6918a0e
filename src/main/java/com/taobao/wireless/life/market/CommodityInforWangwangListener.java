/*
 * Toolbar button on the item detail screen that calls contactSeller when logged in, or starts
 * LoginActivity with request code 1 otherwise. The click is reported in both cases.
 */
package com.taobao.wireless.life.market;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.life.LoginActivity;

final class CommodityInforWangwangListener implements View.OnClickListener {
	final CommodityInforActivity activity;

	CommodityInforWangwangListener(CommodityInforActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		boolean isLogon = LoginManager.isLoggedIn();
		if (isLogon) {
			activity.contactSeller();
		} else {
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivityForResult(intent, 1);
		}
		TBS.Page.ctrlClicked(CT.MenuItem, "detail_page_toolbar_wangwang");
	}
}
