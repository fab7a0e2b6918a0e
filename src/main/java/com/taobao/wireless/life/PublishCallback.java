package com.taobao.wireless.life;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;

/**
 * Result of publishThread. Both paths clear progressDialog so another attempt can be made.
 */
final class PublishCallback extends BizRequestRunner
  {
    final CircleNewPostActivity activity;

    PublishCallback(CircleNewPostActivity paramCircleNewPostActivity)
    {
      this.activity = paramCircleNewPostActivity;
    }

    @Override
    protected final void onError(int paramInt, HttpErrorBean paramHttpErrorBean)
    {
      this.activity.progressDialog.dismiss();
      this.activity.progressDialog = null;
      // A non-blank server error description is shown if present. Otherwise a generic retry
      // message is shown.
      if (paramHttpErrorBean != null)
      {
        String str = paramHttpErrorBean.getDesc();
        if ((str != null) && (!str.trim().equals("")))
        {
          this.activity.showToast(str, 1);
          return;
        }
      }
      this.activity.showToast("发送失败了，再试一次吧", 1);
    }

    @Override
    protected final void onSuccess(int paramInt, BizResponse paramBizResponse)
    {
      this.activity.progressDialog.dismiss();
      this.activity.progressDialog = null;
      this.activity.showToast("发送成功！", 1);
      this.activity.finish();
    }
  }
