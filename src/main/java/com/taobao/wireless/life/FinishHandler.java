package com.taobao.wireless.life;

import android.os.Handler;
import android.os.Message;

/**
 * Finishes the feedback activity whenever any message arrives.
 */
final class FinishHandler extends Handler
  {
    final FeedbackAnimationListener listener;

    FinishHandler(FeedbackAnimationListener paramFeedbackAnimationListener)
    {
      this.listener = paramFeedbackAnimationListener;
    }

    @Override
    public final void handleMessage(Message paramMessage)
    {
      this.listener.activity.finish();
    }
}
