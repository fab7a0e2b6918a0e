/*
 * Handles the result of submitting feedback, and dismisses the submit dialog either way. On
 * failure it shows a network toast. On success it builds two translate animations and starts only
 * the first, leaving FeedbackAnimationListener to start the second and then close the activity.
 * Both animations are stored on the activity so that the listener can tell them apart.
 */
package com.taobao.wireless.life;

import android.graphics.Rect;
import android.view.animation.TranslateAnimation;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;
import com.taobao.wireless.wht.a282.R;

final class FeedbackCallback extends BizRequestRunner
  {
    final FeedbackActivity activity;

    FeedbackCallback(FeedbackActivity feedbackActivity)
    {
      this.activity = feedbackActivity;
    }

    @Override
    public final void onError(int requestCode, HttpErrorBean error)
    {
      this.activity.submitDialog.dismiss();
      this.activity.showToast("反馈失败,请检测您的网络设置。");
    }

    @Override
    public final void onSuccess(int requestCode, BizResponse result)
    {
      this.activity.submitDialog.dismiss();
      this.activity.sendPanel = this.activity.findViewById(R.id.paper);
      this.activity.phonePanel = this.activity.findViewById(R.id.envelopeImageView);
      Rect paperRect = new Rect();
      this.activity.sendPanel.getLocalVisibleRect(paperRect);
      // The paper keeps its x position and slides vertically from its own top to the envelope
      // image's top; both tops are measured relative to each view's parent.
      float paperFromX = paperRect.left;
      float paperToX = paperRect.left;
      float paperFromY = this.activity.sendPanel.getTop();
      float paperToY = this.activity.phonePanel.getTop();
      this.activity.fadeInAnimation = new TranslateAnimation(paperFromX, paperToX, paperFromY, paperToY);
      this.activity.fadeInAnimation.setDuration(1000L);
      this.activity.fadeInAnimation.setFillEnabled(true);
      this.activity.fadeInAnimation.setFillAfter(true);
      this.activity.fadeInAnimation.setAnimationListener(this.activity.animationListener);
      this.activity.wangwangPanel = this.activity.findViewById(R.id.feedbackokImageView);
      Rect okImageRect = new Rect();
      this.activity.wangwangPanel.getLocalVisibleRect(okImageRect);
      float okFromX = okImageRect.left;
      float okToX = okImageRect.left;
      float okFromY = okImageRect.top;
      // The target y lifts the ok image by the cover height minus its visible height, less 10;
      // e.g. a 200-pixel cover and an 80-pixel visible image give -(200 - 80) + 10 = -110.
      float okToY = -(this.activity.findViewById(R.id.envelopeCoverImageView).getHeight() - okImageRect.height()) + 10;
      this.activity.fadeOutAnimation = new TranslateAnimation(okFromX, okToX, okFromY, okToY);
      this.activity.fadeOutAnimation.setDuration(500L);
      this.activity.fadeOutAnimation.setFillEnabled(true);
      this.activity.fadeOutAnimation.setFillAfter(true);
      this.activity.fadeOutAnimation.setAnimationListener(this.activity.animationListener);
      // Only the paper animation starts here; the second animation runs when this one ends.
      this.activity.sendPanel.startAnimation(this.activity.fadeInAnimation);
    }
  }
