/*
 * Click handler that closes the check-in screen by finishing the activity it was built with.
 */
package com.taobao.wireless.life;

import android.view.View;

final class CheckInCloseListener implements View.OnClickListener {
    final CheckInActivity activity;

    CheckInCloseListener(CheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
