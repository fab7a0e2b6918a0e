/*
 * Receives the result of sending a reply from the message thread screen. Both outcomes act only if
 * the activity is not destroyed, and both first close and clear its loading dialog. Success shows
 * a toast, reloads the replies, empties the input and hides the soft keyboard. Failure shows the
 * server's message, or a default one.
 */
package com.taobao.wireless.life;

import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;

final class PostReplyCallback2 extends BizRequestRunner
{
    final CircleItemFromMessageActivity activity;

    PostReplyCallback2(CircleItemFromMessageActivity messageActivity)
    {
        this.activity = messageActivity;
    }

    @Override
    protected final void onSuccess(int requestCode, BizResponse result)
    {
        if (!this.activity.destroyed)
        {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
            this.activity.showToast("发布成功！", 1);
            // The replies are reloaded so the list reflects the server after the send.
            this.activity.reloadReplies();
            if (this.activity.inputEditText != null)
                this.activity.inputEditText.setText("");
            // Each step of hiding the keyboard is guarded: a missing manager, focused view or
            // window token just skips it.
            InputMethodManager inputManager = (InputMethodManager)this.activity.getSystemService("input_method");
            if (inputManager != null)
            {
                View focusedView = this.activity.getCurrentFocus();
                if (focusedView != null)
                {
                    IBinder windowToken = focusedView.getWindowToken();
                    if (windowToken != null)
                        inputManager.hideSoftInputFromWindow(windowToken, 0);
                }
            }
        }
    }

    @Override
    protected final void onError(int requestCode, HttpErrorBean error)
    {
        if (!this.activity.destroyed)
        {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
            // A null error, or a null or blank description, falls back to the default text.
            if (error != null)
            {
                String message = error.getDesc();
                if ((message != null) && (!message.trim().equals("")))
                {
                    this.activity.showToast(message, 1);
                    // Returns here so only one toast is shown.
                    return;
                }
            }
            this.activity.showToast("发送失败了，再试一次吧。", 1);
        }
    }
}
