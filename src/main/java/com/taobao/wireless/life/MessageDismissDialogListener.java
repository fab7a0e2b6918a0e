/*
 * Dialog button listener that only dismisses the dialog; its stored activity reference goes unused
 * in this class.
 */
package com.taobao.wireless.life;

import android.content.DialogInterface;

final class MessageDismissDialogListener implements DialogInterface.OnClickListener {
  final CircleItemFromMessageActivity activity;
	
  MessageDismissDialogListener(CircleItemFromMessageActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
	
}
