/*
 * Receives the deleteThread response sent by DeleteThreadDialogListener and reaches
 * CircleItemActivity through that listener's activity field. Success shows a toast, sets RESULT_OK
 * and closes the activity. Failure keeps the activity open and shows the server's description when
 * it has non-blank text, else a generic retry message.
 */
package com.taobao.wireless.life;

import android.app.Activity;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;

final class DeleteThreadCallback2 extends BizRequestRunner {

    final DeleteThreadDialogListener owner;

    DeleteThreadCallback2(DeleteThreadDialogListener owner) {
        this.owner = owner;
    }

    @Override
    protected void onSuccess(int reqType, BizResponse response) {
        owner.activity.showToast("已删除", 1);
        owner.activity.setResult(Activity.RESULT_OK);
        owner.activity.finish();
    }

    @Override
    protected void onError(int reqType, HttpErrorBean httpErrorBean) {
        // A null error bean and a blank or whitespace-only description both fall through to the
        // generic toast.
        if (httpErrorBean != null) {
            String errorDesc = httpErrorBean.getDesc();
            if (errorDesc != null && !errorDesc.trim().equals("")) {
                owner.activity.showToast(errorDesc, 1);
                return;
            }
        }
        owner.activity.showToast("失败了，再试一次", 1);
    }
}
