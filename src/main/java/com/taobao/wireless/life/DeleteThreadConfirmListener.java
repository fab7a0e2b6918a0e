/*
 * Positive-button listener of the delete confirmation. It dismisses the dialog and sends a
 * groupService deleteThread request for the current post, which DeleteThreadCallback handles.
 */
package com.taobao.wireless.life;

import android.content.DialogInterface;

import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.net.BizRequest;

final class DeleteThreadConfirmListener implements DialogInterface.OnClickListener {
  final CircleItemFromMessageActivity activity;
	
  DeleteThreadConfirmListener(CircleItemFromMessageActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    BizRequest request = new BizRequest();
    request.setModule("groupService");
    request.setAction("deleteThread");
	request.putLong("groupId",activity.postBean.groupId);
	request.putLong("threadId",activity.postBean.threadId);
    // The group and thread ids come from the activity's post bean, and the user id is read from
    // LoginManager at click time.
    request.putLong("userId", LoginManager.userId);
    new DeleteThreadCallback(this).execute2(request);
  }

}
