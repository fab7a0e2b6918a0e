/*
 * Home entry in the shop page's popup. It starts HomeActivity with firstPage true and CLEAR_TOP,
 * then dismisses the popup and calls clearPopupWindow to update the activity's popup state, and
 * finally reports the click.
 */
package com.taobao.wireless.life.market;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.life.HomeActivity;

final class CommodityBrowseShopHomeListener implements View.OnClickListener {
	final CommodityBrowseActivity activity;

	CommodityBrowseShopHomeListener(CommodityBrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		final Intent intent = new Intent();
		intent.putExtra("firstPage", true);
		intent.setClass(activity, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.popupWindow.dismiss();
		CommodityBrowseActivity.clearPopupWindow(activity);
		TBS.Page.ctrlClicked(CT.Button, "shop_page_home");
	}
}
