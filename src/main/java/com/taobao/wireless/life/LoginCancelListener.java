package com.taobao.wireless.life;

import android.view.View;

/**
 * Click handler that leaves the login screen by finishing the login activity without submitting
 * anything.
 */
final class LoginCancelListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
