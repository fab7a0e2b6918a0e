package com.taobao.wireless.life;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Shows "n/140" under the post input. The limit warning appears only when the length rises to
 * exactly 140.
 */
final class ContentLengthWatcher
    implements TextWatcher
  {
    final CircleNewPostActivity activity;
    final TextView lengthView;
    private int lastLength;

    ContentLengthWatcher(CircleNewPostActivity paramCircleNewPostActivity, TextView paramTextView)
    {
      this.activity = paramCircleNewPostActivity;
      this.lengthView = paramTextView;
      this.lastLength = 0;
    }

    @Override
    public final void afterTextChanged(Editable paramEditable)
    {
      int i = paramEditable.length();
      this.lengthView.setText(i + "/140");
      // lastLength < i keeps deletions back to 140 from showing the toast again.
      if ((this.lastLength < i) && (i == 140))
        this.activity.showToast("亲，只能输入140个字哦！", 1);
      this.lastLength = i;
    }

    @Override
    public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
    {
    }

    @Override
    public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
    {
    }
  }
