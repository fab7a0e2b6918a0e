package com.taobao.wireless.life.market;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Confirms clearing: empties the history, redraws the list and leaves edit mode.
 */
final class ScanHistoryClearConfirmListener implements DialogInterface.OnClickListener {
	final ScanHistoryActivity activity;

	ScanHistoryClearConfirmListener(ScanHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.history.clear();
		// Must follow clear() so the list doesn't keep showing removed entries.
		activity.refreshList();
		Toast.makeText(activity, "已清空所有浏览记录!", Toast.LENGTH_LONG).show();
		activity.exitEditMode();
	}
}
