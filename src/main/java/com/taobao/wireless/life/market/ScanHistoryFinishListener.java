/*
 * Click listener that closes the scan history screen by finishing its activity.
 */
package com.taobao.wireless.life.market;

import android.view.View;

final class ScanHistoryFinishListener implements View.OnClickListener {
	final ScanHistoryActivity activity;

	ScanHistoryFinishListener(ScanHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
	}

}
