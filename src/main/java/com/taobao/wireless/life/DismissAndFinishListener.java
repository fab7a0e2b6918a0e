/*
 * Dialog button listener that dismisses the dialog and then finishes the circle item activity,
 * closing that screen.
 */
package com.taobao.wireless.life;

import android.content.DialogInterface;

final class DismissAndFinishListener implements DialogInterface.OnClickListener {
  final CircleItemActivity circleItemActivity;
	
  DismissAndFinishListener(CircleItemActivity activity) {
    this.circleItemActivity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    circleItemActivity.finish();
  }
	
}
