/*
 * Puts up the loading layout first, then asks the activity to load the check-in log again, so the
 * loading layout shows while it runs.
 */
package com.taobao.wireless.life;

import android.view.View;

import com.taobao.wireless.wht.a282.R;

final class SignedHistoryRetryClickListener implements View.OnClickListener {
    final SignedHistoryListActivity activity;

    SignedHistoryRetryClickListener(SignedHistoryListActivity signedHistoryListActivity) {
        super();
        this.activity = signedHistoryListActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.setContentView(R.layout.loading_page);
        activity.loadCheckinLog();
    }
}
