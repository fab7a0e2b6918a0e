/*
 * Handler that finishes the feedback activity, reached through its listener, whenever a message
 * arrives; FeedbackAnimationListener uses it for the delayed close.
 */
package com.taobao.wireless.life;

import android.os.Handler;
import android.os.Message;

final class FinishHandler extends Handler
  {
    final FeedbackAnimationListener listener;

    FinishHandler(FeedbackAnimationListener animationListener)
    {
      this.listener = animationListener;
    }

    @Override
    public final void handleMessage(Message msg)
    {
      this.listener.activity.finish();
    }
}
