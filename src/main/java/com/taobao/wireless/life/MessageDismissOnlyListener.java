/*
 * Dialog button listener that just dismisses the dialog; the activity it keeps is not touched
 * here.
 */
package com.taobao.wireless.life;

import android.content.DialogInterface;

final class MessageDismissOnlyListener implements DialogInterface.OnClickListener {
  final CircleItemFromMessageActivity activity;
	
  MessageDismissOnlyListener(CircleItemFromMessageActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
	
}
