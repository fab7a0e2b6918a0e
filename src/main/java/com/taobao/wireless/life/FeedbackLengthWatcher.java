package com.taobao.wireless.life;

import android.text.Editable;
import android.text.TextWatcher;

final class FeedbackLengthWatcher
    implements TextWatcher
  {
    final FeedbackActivity activity;

    FeedbackLengthWatcher(FeedbackActivity paramFeedbackActivity)
    {
      this.activity = paramFeedbackActivity;
    }

    @Override
    public final void afterTextChanged(Editable paramEditable)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
    {
    }

    @Override
    public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
    {
      // This fires on every change while the length is 200 or more, so the toast repeats as typing
      // continues.
      if (this.activity.contentEditText.getText().length() >= 200)
        this.activity.showToast("内容最多输入200个字哦！");
    }
}
