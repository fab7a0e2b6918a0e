/*
 * Returns to HomeActivity with firstPage set to true. FLAG_ACTIVITY_CLEAR_TOP finishes the
 * activities above an existing HomeActivity instead of stacking a new copy, and the click is
 * logged after the start.
 */
package com.taobao.wireless.life;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class HomeClickListener implements View.OnClickListener {
	final UserCircleListActivity activity;

	HomeClickListener(final UserCircleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		final Intent intent = new Intent();
		intent.putExtra("firstPage", true);
		intent.setClass(this.activity, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.activity.startActivity(intent);
		TBS.Page.ctrlClicked(CT.Button, "quanzi_backhome");
	}
}
