package com.taobao.wireless.life;

import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;

/**
 * Finishes sending a reply: closes the progress dialog, clears the input and hides the keyboard.
 */
final class PostReplyCallback2 extends BizRequestRunner
{
    final CircleItemFromMessageActivity activity;

    PostReplyCallback2(CircleItemFromMessageActivity paramCircleItemFromMessageActivity)
    {
        this.activity = paramCircleItemFromMessageActivity;
    }

    @Override
    protected final void onSuccess(int paramInt, BizResponse paramBizResponse)
    {
        if (!this.activity.destroyed)
        {
            // Assumes the progress dialog was shown before the request; it is cleared so it is not
            // dismissed twice.
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
            this.activity.showToast("发布成功！", 1);
            this.activity.reloadReplies();
            if (this.activity.inputEditText != null)
                this.activity.inputEditText.setText("");
            InputMethodManager localInputMethodManager = (InputMethodManager)this.activity.getSystemService("input_method");
            if (localInputMethodManager != null)
            {
                View localView = this.activity.getCurrentFocus();
                if (localView != null)
                {
                    IBinder localIBinder = localView.getWindowToken();
                    if (localIBinder != null)
                        localInputMethodManager.hideSoftInputFromWindow(localIBinder, 0);
                }
            }
        }
    }

    @Override
    protected final void onError(int paramInt, HttpErrorBean paramHttpErrorBean)
    {
        if (!this.activity.destroyed)
        {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
            if (paramHttpErrorBean != null)
            {
                String str = paramHttpErrorBean.getDesc();
                // A blank server message falls back to the generic failure text.
                if ((str != null) && (!str.trim().equals("")))
                {
                    this.activity.showToast(str, 1);
                    return;
                }
            }
            this.activity.showToast("发送失败了，再试一次吧。", 1);
        }
    }
}
