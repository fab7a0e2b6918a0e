package com.taobao.wireless.life;

import android.graphics.Rect;
import android.view.animation.TranslateAnimation;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;
import com.taobao.wireless.wht.a282.R;

/**
 * On success, builds the two-step animation from the current view positions and starts the first
 * step.
 */
final class FeedbackCallback extends BizRequestRunner
  {
    final FeedbackActivity activity;

    FeedbackCallback(FeedbackActivity paramFeedbackActivity)
    {
      this.activity = paramFeedbackActivity;
    }

    @Override
    public final void onError(int paramInt, HttpErrorBean paramHttpErrorBean)
    {
      this.activity.submitDialog.dismiss();
      this.activity.showToast("反馈失败,请检测您的网络设置。");
    }

    @Override
    public final void onSuccess(int paramInt, BizResponse paramBizResponse)
    {
      this.activity.submitDialog.dismiss();
      this.activity.sendPanel = this.activity.findViewById(R.id.paper);
      this.activity.phonePanel = this.activity.findViewById(R.id.envelopeImageView);
      Rect localRect1 = new Rect();
      this.activity.sendPanel.getLocalVisibleRect(localRect1);
      // The x start and end are equal, so the paper only moves vertically, from its own top to the
      // envelope's top, over 1 second.
      float f1 = localRect1.left;
      float f2 = localRect1.left;
      float f3 = this.activity.sendPanel.getTop();
      float f4 = this.activity.phonePanel.getTop();
      this.activity.fadeInAnimation = new TranslateAnimation(f1, f2, f3, f4);
      this.activity.fadeInAnimation.setDuration(1000L);
      this.activity.fadeInAnimation.setFillEnabled(true);
      this.activity.fadeInAnimation.setFillAfter(true);
      this.activity.fadeInAnimation.setAnimationListener(this.activity.animationListener);
      this.activity.wangwangPanel = this.activity.findViewById(R.id.feedbackokImageView);
      Rect localRect2 = new Rect();
      this.activity.wangwangPanel.getLocalVisibleRect(localRect2);
      float f5 = localRect2.left;
      float f6 = localRect2.left;
      float f7 = localRect2.top;
      // The end y moves the image up by the cover height minus its visible height, then back 10
      // pixels. fillAfter keeps it there.
      float f8 = -(this.activity.findViewById(R.id.envelopeCoverImageView).getHeight() - localRect2.height()) + 10;
      this.activity.fadeOutAnimation = new TranslateAnimation(f5, f6, f7, f8);
      this.activity.fadeOutAnimation.setDuration(500L);
      this.activity.fadeOutAnimation.setFillEnabled(true);
      this.activity.fadeOutAnimation.setFillAfter(true);
      this.activity.fadeOutAnimation.setAnimationListener(this.activity.animationListener);
      this.activity.sendPanel.startAnimation(this.activity.fadeInAnimation);
    }
  }
