/*
 * Runnable that gives the post input field focus and then asks the input method to show the soft
 * keyboard for that field.
 */
package com.taobao.wireless.life;

import android.view.inputmethod.InputMethodManager;

final class FocusInputRunnable
    implements Runnable
  {
    final CircleNewPostActivity activity;

    FocusInputRunnable(CircleNewPostActivity postActivity)
    {
      this.activity = postActivity;
    }

    @Override
    public final void run()
    {
      this.activity.mInputEditText.requestFocus();
      ((InputMethodManager)this.activity.getSystemService("input_method")).showSoftInput(this.activity.mInputEditText, 1);
    }
  }
