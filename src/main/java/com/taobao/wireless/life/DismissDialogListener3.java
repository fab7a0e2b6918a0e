/*
 * Dismisses the dialog when any of its buttons is pressed, ignoring which one.
 */
package com.taobao.wireless.life;

import android.content.DialogInterface;

final class DismissDialogListener3 implements DialogInterface.OnClickListener {
	final SlidableMainActivity activity;

	DismissDialogListener3(final SlidableMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int n) {
		dialogInterface.dismiss();
	}
}
