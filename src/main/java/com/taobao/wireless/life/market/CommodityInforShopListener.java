/*
 * Opens the seller's shop as a commodity browse list. It builds a searchItems request on
 * itemService for the item's nick, asking for the first page of 20 sorted by volume descending,
 * and passes it with a title and type shop to CommodityBrowseActivity.
 */
package com.taobao.wireless.life.market;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.utils.CommonUtils;

final class CommodityInforShopListener implements View.OnClickListener {
	final CommodityInforActivity activity;

	CommodityInforShopListener(CommodityInforActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		BizRequest request = new BizRequest();
		request.setAction("searchItems");
		request.setModule("itemService");
		request.putString("page_no", "1");
		request.putString("page_size", "20");
		request.putString("order_by", "volume:desc");
		request.putString("nicks", activity.item.getNick());

		int screenWidth = AppEnvironment.getInstance().screenWidth;
		int size = 250;
		// A screenWidth above 700 gets 310 instead of 250, which is converted with dpToPx before
		// being sent as image_size.
		if (screenWidth > 700) {
			size = 310;
		}

		String imageSize = String.valueOf(CommonUtils.dpToPx(activity, size));
		request.putString("image_size", imageSize);

		Intent intent = new Intent();
		intent.putExtra("request", request);
		String title = activity.item.getShopTitle();
		// Empty shop titles fall back to the nick. Titles over 10 characters are cut to their
		// first 10 plus "...", so a 12-character title keeps 10 characters followed by the dots.
		if (TextUtils.isEmpty(title)) {
			title = activity.item.getNick();
		}
		intent.putExtra("title", title.length() > 10 ? title.substring(0, 10) + "..." : title);
		intent.putExtra("type", "shop");
		intent.setClass(activity, CommodityBrowseActivity.class);
		activity.startActivity(intent);
		TBS.Page.ctrlClicked(CT.MenuItem, "detail_page_toolbar_shop");
	}
}
