/*
 * Runnable that publishes a reply to the current thread. It builds a groupService publishReply
 * request, shows a modal progress dialog and runs the request through PostReplyCallback2.
 */
package com.taobao.wireless.life;

import android.app.ProgressDialog;

import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.net.BizRequest;

final class SendReplyTask implements Runnable {
  final SendReplyClickListener holder;
  final String content;
	
  SendReplyTask(SendReplyClickListener holder, String content) {
    this.holder = holder;
    this.content = content;
  }

  public final void run() {
    // If a loading dialog is already set or the activity is destroyed, this run does nothing, so a
    // repeated tap sends no second request.
    if (!holder.activity.destroyed && holder.activity.loadingDialog == null) {
      BizRequest request = new BizRequest();
      request.setModule("groupService");
      request.setAction("publishReply");
	  request.putLong("groupId",holder.activity.postBean.groupId);
	  request.putLong("threadId",holder.activity.postBean.threadId);
      request.putLong("userId", LoginManager.userId);
      request.putString("content", content);
      holder.activity.loadingDialog = new ProgressDialog(holder.activity);
      holder.activity.loadingDialog.setTitle("发布评论");
      holder.activity.loadingDialog.setMessage("提交中...");
      // The dialog is not cancelable, so the user cannot dismiss it while the request is pending.
      holder.activity.loadingDialog.setCancelable(false);
      holder.activity.loadingDialog.show();
      new PostReplyCallback2(holder.activity).execute2(request);
    }
  }

}
