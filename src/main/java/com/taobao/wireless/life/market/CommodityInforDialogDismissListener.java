/*
 * Dialog button listener for the item detail screen that only dismisses the dialog; the held
 * activity is not used.
 */
package com.taobao.wireless.life.market;

import android.content.DialogInterface;

final class CommodityInforDialogDismissListener implements DialogInterface.OnClickListener {
	final CommodityInforActivity activity;

	CommodityInforDialogDismissListener(CommodityInforActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
