/*
 * Home button on the browse list: it reports the click, then starts HomeActivity with the
 * firstPage extra set to true.
 */
package com.taobao.wireless.life.market;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.life.HomeActivity;

final class CommodityBrowseHomeListener implements View.OnClickListener {
	final CommodityBrowseActivity activity;

	CommodityBrowseHomeListener(CommodityBrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		TBS.Page.ctrlClicked(CT.Button, "list_page_backhome");
		final Intent intent = new Intent();
		intent.putExtra("firstPage", true);
		intent.setClass(activity, HomeActivity.class);
		// CLEAR_TOP finishes any activities stacked above an existing HomeActivity rather than
		// piling a new one on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
