/*
 * Send-button listener that logs the click and rejects blank input with a toast. Otherwise it
 * passes a SendReplyTask to the activity's runAfterLogin.
 */
package com.taobao.wireless.life;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class SendReplyClickListener implements View.OnClickListener {
  final CircleItemFromMessageActivity activity;
	
  SendReplyClickListener(CircleItemFromMessageActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    TBS.Page.ctrlClicked(CT.Button, "tiezidetail_page_sendbutton");
    String content = activity.inputEditText.getText().toString();
    
    // Text made only of whitespace counts as empty.
    if (content.trim().length() == 0) { 
		activity.showToast("亲，说点什么吧！", 1);
        return;
    }

    activity.runAfterLogin(new SendReplyTask(this, content));
  }

}
