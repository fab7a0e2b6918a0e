/*
 * Chains the feedback success animations. The end of the first animation starts the second on the
 * ok image, and the end of the second closes the activity two seconds later through FinishHandler.
 */
package com.taobao.wireless.life;

import android.os.Message;
import android.view.animation.Animation;

final class FeedbackAnimationListener
    implements Animation.AnimationListener
  {
    final FeedbackActivity activity;

    FeedbackAnimationListener(FeedbackActivity feedbackActivity)
    {
      this.activity = feedbackActivity;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
      // Compares by identity with the two animations stored on the activity to tell which stage
      // has ended.
      if (this.activity.fadeInAnimation == animation)
        this.activity.wangwangPanel.startAnimation(this.activity.fadeOutAnimation);
      else if (this.activity.fadeOutAnimation == animation)
        new FinishHandler(this).sendMessageDelayed(new Message(), 2000L);
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
  }
