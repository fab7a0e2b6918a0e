/*
 * Handles the outcome of publishing a thread. Both paths dismiss and clear the progress dialog.
 * Success then shows a toast and finishes the activity; failure shows the server's description or
 * a default message.
 */
package com.taobao.wireless.life;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;

final class PublishCallback extends BizRequestRunner
  {
    final CircleNewPostActivity activity;

    PublishCallback(CircleNewPostActivity postActivity)
    {
      this.activity = postActivity;
    }

    @Override
    protected final void onError(int requestCode, HttpErrorBean error)
    {
      this.activity.progressDialog.dismiss();
      // Nulling it matters because PublishClickListener2 sends only while progressDialog is null,
      // so this re-enables the send button.
      this.activity.progressDialog = null;
      if (error != null)
      {
        String desc = error.getDesc();
        // A blank description, such as one made only of whitespace, falls back to the default
        // toast.
        if ((desc != null) && (!desc.trim().equals("")))
        {
          this.activity.showToast(desc, 1);
          return;
        }
      }
      this.activity.showToast("发送失败了，再试一次吧", 1);
    }

    @Override
    protected final void onSuccess(int requestCode, BizResponse result)
    {
      this.activity.progressDialog.dismiss();
      this.activity.progressDialog = null;
      this.activity.showToast("发送成功！", 1);
      this.activity.finish();
    }
  }
