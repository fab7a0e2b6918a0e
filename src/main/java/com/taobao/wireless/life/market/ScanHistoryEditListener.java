/*
 * Right button on the scan history screen: with entries present it shows the clear dialog,
 * otherwise it hides the button.
 */
package com.taobao.wireless.life.market;

import android.view.View;

final class ScanHistoryEditListener implements View.OnClickListener {
	final ScanHistoryActivity activity;

	ScanHistoryEditListener(ScanHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		if (activity.adapter.getCount() > 0) {
			ScanHistoryActivity.showClearDialog(activity);
		} else {
			activity.hideRightButton();
		}
	}
}
