/*
 * Dialog button listener for the scan history screen that only dismisses the dialog, leaving the
 * history unchanged.
 */
package com.taobao.wireless.life.market;

import android.content.DialogInterface;

final class ScanHistoryDialogDismissListener implements DialogInterface.OnClickListener {
	final ScanHistoryActivity activity;

	ScanHistoryDialogDismissListener(ScanHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
