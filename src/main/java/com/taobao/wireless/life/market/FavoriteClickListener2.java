/*
 * Dialog button handler that dismisses the dialog and then starts MyFavoriteActivity from the
 * commodity screen with a plain explicit intent carrying no extras.
 */
package com.taobao.wireless.life.market;

import android.content.DialogInterface;
import android.content.Intent;

final class FavoriteClickListener2 implements DialogInterface.OnClickListener {
	final CommodityInforActivity activity;

	FavoriteClickListener2(CommodityInforActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(this.activity, MyFavoriteActivity.class);
		this.activity.startActivity(intent);
	}
}
