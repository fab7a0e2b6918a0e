/*
 * Confirms deletion of a thread from CircleItemActivity. On click it dismisses the dialog and
 * sends a groupService/deleteThread request with the post's groupId and threadId and the logged-in
 * userId; DeleteThreadCallback2 handles the outcome.
 */
package com.taobao.wireless.life;

import android.content.DialogInterface;

import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.net.BizRequest;

final class DeleteThreadDialogListener implements DialogInterface.OnClickListener {

    final CircleItemActivity activity;

    DeleteThreadDialogListener(CircleItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so any button this listener is attached to starts the
        // delete.
        dialog.dismiss();
        final BizRequest request = new BizRequest();
        request.setModule("groupService");
        request.setAction("deleteThread");
        request.putString("groupId", activity.postBean.groupId);
        request.putString("threadId", activity.postBean.threadId);
        request.putString("userId", LoginManager.userId);
        new DeleteThreadCallback2(this).execute2(request);
    }
}
