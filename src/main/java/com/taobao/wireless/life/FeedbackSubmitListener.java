/*
 * Click handler that forwards a submit tap to the feedback activity's submitFeedback, whichever
 * view was clicked.
 */
package com.taobao.wireless.life;

import android.view.View;

final class FeedbackSubmitListener
    implements View.OnClickListener
  {
    final FeedbackActivity activity;

    FeedbackSubmitListener(FeedbackActivity feedbackActivity)
    {
      this.activity = feedbackActivity;
    }

    @Override
    public final void onClick(View v)
    {
      this.activity.submitFeedback();
    }
}
