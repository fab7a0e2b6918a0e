/*
 * Dialog button handler that dismisses the dialog and opens the shopping cart list from the
 * commodity screen.
 */
package com.taobao.wireless.life.market;

import android.content.DialogInterface;
import android.content.Intent;

import com.taobao.wireless.life.ShoppingCartListActivity;

final class CartDialogClickListener implements DialogInterface.OnClickListener {
	final CommodityInforActivity activity;

	CartDialogClickListener(CommodityInforActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent();
		intent.setClass(this.activity, ShoppingCartListActivity.class);
		// CLEAR_TOP finishes any activities above an existing cart screen in the task, so the cart
		// is not stacked on top of them.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.activity.startActivity(intent);
	}
}
