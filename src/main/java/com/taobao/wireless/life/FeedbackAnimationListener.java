package com.taobao.wireless.life;

import android.os.Message;
import android.view.animation.Animation;

/**
 * Chains the feedback animations: paper drop, then envelope slide, then finishing the activity 2
 * seconds later.
 */
final class FeedbackAnimationListener
    implements Animation.AnimationListener
  {
    final FeedbackActivity activity;

    FeedbackAnimationListener(FeedbackActivity paramFeedbackActivity)
    {
      this.activity = paramFeedbackActivity;
    }

    @Override
    public final void onAnimationEnd(Animation paramAnimation)
    {
      if (this.activity.fadeInAnimation == paramAnimation)
        this.activity.wangwangPanel.startAnimation(this.activity.fadeOutAnimation);
      else if (this.activity.fadeOutAnimation == paramAnimation)
        new FinishHandler(this).sendMessageDelayed(new Message(), 2000L);
    }

    @Override
    public final void onAnimationRepeat(Animation paramAnimation)
    {
    }

    @Override
    public final void onAnimationStart(Animation paramAnimation)
    {
    }
  }
