/*
 * Dialog button listener that only dismisses the dialog; this class does not use the activity
 * reference it stores.
 */
package com.taobao.wireless.life;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
  final CircleItemActivity circleItemActivity;
	
  DismissDialogListener(CircleItemActivity activity) {
    this.circleItemActivity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
	
}
