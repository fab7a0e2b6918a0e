/*
 * Dialog button listener that dismisses the dialog and then finishes the message-opened circle
 * item activity.
 */
package com.taobao.wireless.life;

import android.content.DialogInterface;

final class MessageDismissAndFinishListener implements DialogInterface.OnClickListener {
  final CircleItemFromMessageActivity activity;
	
  MessageDismissAndFinishListener(CircleItemFromMessageActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    activity.finish();
  }
	
}
