/*
 * Text watcher that warns when the feedback content reaches 200 characters.
 */
package com.taobao.wireless.life;

import android.text.Editable;
import android.text.TextWatcher;

final class FeedbackLengthWatcher
    implements TextWatcher
  {
    final FeedbackActivity activity;

    FeedbackLengthWatcher(FeedbackActivity feedbackActivity)
    {
      this.activity = feedbackActivity;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
      // Reads the length from the activity's edit text rather than from the callback's text, and
      // warns on every change at or above 200, including deletions.
      if (this.activity.contentEditText.getText().length() >= 200)
        this.activity.showToast("内容最多输入200个字哦！");
    }
}
