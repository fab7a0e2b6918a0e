/*
 * Dialog button handler for the cart view. It only dismisses the dialog it belongs to and ignores
 * which button was pressed.
 */
package com.taobao.wireless.life.view;

import android.content.DialogInterface;

final class CartDismissListener implements DialogInterface.OnClickListener {
	final CartItemListView owner;

	CartDismissListener(final CartItemListView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
