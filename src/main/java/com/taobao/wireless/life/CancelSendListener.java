/*
 * Dialog button handler that abandons a new post. It logs a cancel-send click statistic, dismisses
 * the dialog and finishes the posting activity.
 */
package com.taobao.wireless.life;

import android.content.DialogInterface;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class CancelSendListener
    implements DialogInterface.OnClickListener
  {
    final CircleNewPostActivity activity;

    CancelSendListener(CircleNewPostActivity newPostActivity)
    {
      this.activity = newPostActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      TBS.Page.ctrlClicked(CT.Button, "publishtiezi_page_cancelsend");
      dialog.dismiss();
      this.activity.finish();
    }
  }
