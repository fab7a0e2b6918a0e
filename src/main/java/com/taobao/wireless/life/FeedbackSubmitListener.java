package com.taobao.wireless.life;

import android.view.View;

/**
 * Submits the feedback through the activity.
 */
final class FeedbackSubmitListener
    implements View.OnClickListener
  {
    final FeedbackActivity activity;

    FeedbackSubmitListener(FeedbackActivity paramFeedbackActivity)
    {
      this.activity = paramFeedbackActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
      this.activity.submitFeedback();
    }
}
