/*
 * Opens CommodityBrowseActivity with a search for the current seller's items. It builds a
 * searchItems request for page 1 with 20 items, sorted by volume descending and filtered by the
 * item's nick. The request is passed along with a shortened shop title and the type "shop".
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

final class SearchClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		BizRequest request = new BizRequest();
		request.setAction("searchItems");
		request.setModule("itemService");
		request.putString("page_no", "1");
		request.putString("page_size", String.valueOf(20));
		request.putString("order_by", "volume:desc");

		request.putString("nicks", activity.item.getNick());

		// Screens wider than 700 px ask for 310 dp images and others ask for 250 dp; the value is
		// converted with dpToPx before it is sent.
		int imageSize = AppEnvironment.getInstance().screenWidth > 700 ? 310
				: 250;

		request.putString("image_size", CommonUtils.dpToPx(activity, imageSize));

		Intent intent = new Intent();
		intent.putExtra("request", request);
		String title = activity.item.getShopTitle();
		// An empty shop title falls back to the seller nick.
		if (TextUtils.isEmpty(title)) {
			title = activity.item.getNick();
		}

		// Titles over 10 characters are cut to their first 10 plus "...", so a 14-character title
		// keeps 10 characters and loses 4.
		if (title.length() > 10) {
			title = title.substring(0, 10) + "...";
		}

		intent.putExtra("title", title);
		intent.putExtra("type", "shop");
		intent.setClass(activity, CommodityBrowseActivity.class);
		activity.startActivity(intent);
		TBS.Page.ctrlClicked(CT.MenuItem, "detail_page_toolbar_shop");
	}

	final CommodityInforActivityTaoke activity;

	SearchClickListener(CommodityInforActivityTaoke activity) {
		this.activity = activity;
	}
}
