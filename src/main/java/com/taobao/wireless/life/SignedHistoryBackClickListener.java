/*
 * Closes the check-in history screen when its back view is clicked; nothing is saved or logged
 * first.
 */
package com.taobao.wireless.life;

import android.view.View;

final class SignedHistoryBackClickListener implements View.OnClickListener {
    final SignedHistoryListActivity activity;

    SignedHistoryBackClickListener(SignedHistoryListActivity signedHistoryListActivity) {
        super();
        this.activity = signedHistoryListActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
