package com.taobao.wireless.life.market;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Confirms clearing: empties the history, shows the empty page and leaves edit mode.
 */
final class ScanHistoryClearConfirmListener implements DialogInterface.OnClickListener {
	final ScanHistoryActivity activity;

	ScanHistoryClearConfirmListener(ScanHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.adapter.clearAll();
		// Must follow clearAll() so the list doesn't keep showing removed entries.
		activity.showErrorView();
		Toast.makeText(activity, "已清空所有浏览记录!", Toast.LENGTH_LONG).show();
		activity.hideRightButton();
	}
}
