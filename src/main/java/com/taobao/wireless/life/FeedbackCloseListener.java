package com.taobao.wireless.life;

import android.view.View;

/**
 * Closes the feedback screen without submitting.
 */
final class FeedbackCloseListener
    implements View.OnClickListener
  {
    final FeedbackActivity activity;

    FeedbackCloseListener(FeedbackActivity paramFeedbackActivity)
    {
      this.activity = paramFeedbackActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
      this.activity.finish();
    }
}
