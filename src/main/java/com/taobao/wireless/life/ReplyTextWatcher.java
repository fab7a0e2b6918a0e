/*
 * Keeps the reply box's character counter, inputLimitHint, in step with
 * CircleItemActivity.inputEditText on every text change.
 */
package com.taobao.wireless.life;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ReplyTextWatcher implements TextWatcher {

    final CircleItemActivity activity;

    ReplyTextWatcher(CircleItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = activity.inputEditText.getText().length();
        // The toast fires only when the length is exactly 140, so lengths of 139 or 141 show
        // nothing.
        if (length == 140) {
            activity.showToast("亲，只能输入140个字哦！", 1);
        }
        activity.inputLimitHint.setText(length + "/140");

        // The counter appears only once the text wraps to a second line; a short one-line reply
        // hides it.
        if (activity.inputEditText.getLineCount() > 1) {
            activity.inputLimitHint.setVisibility(View.VISIBLE);
        } else {
            activity.inputLimitHint.setVisibility(View.GONE);
        }
    }
}
