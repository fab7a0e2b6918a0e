/*
 * Text watcher for the reply input that keeps a count out of 140 up to date and warns when the
 * limit is reached.
 */
package com.taobao.wireless.life;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class InputLengthWatcher implements TextWatcher {
  final CircleItemFromMessageActivity activity;
	
  InputLengthWatcher(CircleItemFromMessageActivity activity) {
    this.activity = activity;
  }

  public final void afterTextChanged(Editable s) {}
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
    // The length is read from the activity's edit text, and the toast fires only when the length
    // is exactly 140.
    int inputCounts = activity.inputEditText.getText().length();

    if (inputCounts == 140) {
      activity.showToast("亲，只能输入140个字哦！", 1);
    }

    activity.inputLimitHint.setText(inputCounts + "/140");
    int lineCount = activity.inputEditText.getLineCount();

    // The counter shows only once the text wraps onto a second line, so a single-line entry shows
    // no counter.
    if (lineCount > 1) {
      activity.inputLimitHint.setVisibility(View.VISIBLE);
    } else {
      activity.inputLimitHint.setVisibility(View.GONE); 
    }
  }

}
