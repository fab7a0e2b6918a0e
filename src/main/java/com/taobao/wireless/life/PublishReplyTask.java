/*
 * Posts a reply's text to groupService/publishReply for the current thread of CircleItemActivity;
 * SendReplyClickListener2 passes it to runAfterLogin. It shows a non-cancelable progress dialog,
 * stores it in the activity's loadingDialog field, and hands the response to PostReplyCallback.
 */
package com.taobao.wireless.life;

import android.app.ProgressDialog;

import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.net.BizRequest;

final class PublishReplyTask implements Runnable {

    final SendReplyClickListener2 owner;
    final String content;

    PublishReplyTask(SendReplyClickListener2 owner, String content) {
        this.owner = owner;
        this.content = content;
    }

    @Override
    public void run() {
        // A non-null loadingDialog marks a submission in progress, so a second run while one is
        // pending does nothing; a destroyed activity also gets no dialog or request.
        if (!owner.activity.destroyed && owner.activity.loadingDialog == null) {
            BizRequest request = new BizRequest();
            request.setModule("groupService");
            request.setAction("publishReply");
            // 设置请求参数
            request.putString("groupId", owner.activity.postBean.groupId);
            request.putString("threadId", owner.activity.postBean.threadId);
            request.putString("userId", LoginManager.userId);
            request.putString("content", content);
            owner.activity.loadingDialog = new ProgressDialog(owner.activity);
            owner.activity.loadingDialog.setTitle("发布评论");
            owner.activity.loadingDialog.setMessage("提交中...");
            // This class never clears loadingDialog, so it must be reset elsewhere before another
            // reply can be sent.
            owner.activity.loadingDialog.setCancelable(false);
            owner.activity.loadingDialog.show();
            // 发起请求
            new PostReplyCallback(owner.activity).execute2(request);
        }
    }
}
