/*
 * Network error callbacks for the scan history screen, where only dismissing does anything. It
 * starts HomeActivity with firstPage true and CLEAR_TOP, while the set-network and reload
 * callbacks are empty.
 */
package com.taobao.wireless.life.market;

import android.content.Intent;

import com.taobao.wireless.life.HomeActivity;
import com.taobao.wireless.life.view.NetworkErrorListener;

final class ScanHistoryHomeListener implements NetworkErrorListener {
	final ScanHistoryActivity activity;

	ScanHistoryHomeListener(ScanHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSetNetwork() {
	}

	@Override
	public final void onReload() {
	}

	@Override
	public final void onDismiss() {
		final Intent intent = new Intent();
		intent.putExtra("firstPage", true);
		intent.setClass(activity, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
