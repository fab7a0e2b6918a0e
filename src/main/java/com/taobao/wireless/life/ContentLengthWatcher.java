/*
 * Text watcher that keeps a counter view showing the current length out of 140, and warns once
 * when typing reaches exactly 140 characters.
 */
package com.taobao.wireless.life;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

final class ContentLengthWatcher
    implements TextWatcher
  {
    final CircleNewPostActivity activity;
    final TextView lengthView;
    private int lastLength;

    ContentLengthWatcher(CircleNewPostActivity postActivity, TextView counterView)
    {
      this.activity = postActivity;
      this.lengthView = counterView;
      this.lastLength = 0;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
      int i = s.length();
      this.lengthView.setText(i + "/140");
      // Only growth onto 140 shows the toast: going from 139 to 140 warns, but deleting from 141
      // down to 140, or editing while staying at 140, does not.
      if ((this.lastLength < i) && (i == 140))
        this.activity.showToast("亲，只能输入140个字哦！", 1);
      this.lastLength = i;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
  }
