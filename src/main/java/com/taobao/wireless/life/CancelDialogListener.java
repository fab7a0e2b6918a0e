/*
 * Dialog button listener that only dismisses the dialog; this class never uses the activity
 * reference it stores.
 */
package com.taobao.wireless.life;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
  final CircleItemActivity circleItemActivity;
	
  CancelDialogListener(CircleItemActivity activity) {
    this.circleItemActivity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
	
}
