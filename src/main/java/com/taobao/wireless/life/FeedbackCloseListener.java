/*
 * Click handler that closes the feedback screen by finishing its activity, with no confirmation
 * and nothing saved.
 */
package com.taobao.wireless.life;

import android.view.View;

final class FeedbackCloseListener
    implements View.OnClickListener
  {
    final FeedbackActivity activity;

    FeedbackCloseListener(FeedbackActivity feedbackActivity)
    {
      this.activity = feedbackActivity;
    }

    @Override
    public final void onClick(View view)
    {
      this.activity.finish();
    }
}
