/*
 * Dialog button handler that just dismisses the dialog it belongs to and leaves the new-post
 * activity open.
 */
package com.taobao.wireless.life;

import android.content.DialogInterface;

final class DialogDismissListener
    implements DialogInterface.OnClickListener
  {
    final CircleNewPostActivity activity;

    DialogDismissListener(CircleNewPostActivity postActivity)
    {
      this.activity = postActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
    }
  }
