/*
 * Dialog button handler that only dismisses the dialog; onClick never uses the stored activity.
 */
package com.taobao.wireless.life.market;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final CommodityInforActivity activity;

	DismissClickListener(CommodityInforActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
