package com.taobao.wireless.life.market;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.life.ShopCategoryListActivity;

/**
 * Opens the shop category list and closes the popup; clearPopupWindow runs after dismiss to update
 * the activity's popup state.
 */
final class CommodityBrowseShopCategoryListener implements View.OnClickListener {
	final CommodityBrowseActivity activity;

	CommodityBrowseShopCategoryListener(CommodityBrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		final Intent intent = new Intent();
		intent.setClass(activity, ShopCategoryListActivity.class);
		activity.startActivity(intent);
		activity.popupWindow.dismiss();
		CommodityBrowseActivity.clearPopupWindow(activity);
		TBS.Page.ctrlClicked(CT.Button, "shop_page_shopcategory");
	}
}
