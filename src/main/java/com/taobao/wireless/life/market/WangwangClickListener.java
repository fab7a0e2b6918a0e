/*
 * Calls the activity's openWangwang for logged-in users. Otherwise it starts LoginActivity for a
 * result with request code 1. It records the toolbar click either way.
 */
package com.taobao.wireless.life.market;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.life.LoginActivity;

final class WangwangClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		if (LoginManager.isLoggedIn()) {
			activity.openWangwang();
		} else {
			Intent intent = new Intent(activity, LoginActivity.class);
			// Request code 1 lets the activity's result handling tell this login apart from the
			// ones started by the add-to-cart (5) and price (4) clicks.
			activity.startActivityForResult(intent,
					1);
		}
		TBS.Page.ctrlClicked(CT.MenuItem, "detail_page_toolbar_wangwang");
	}

	final CommodityInforActivityTaoke activity;


	WangwangClickListener(CommodityInforActivityTaoke activity) {
		this.activity = activity;
	}
}
