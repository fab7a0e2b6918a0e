/*
 * Runs the check-in log request for SignedHistoryListActivity and passes the outcome back through
 * its static helpers. It overrides no onStart, so showing a loading screen is left to the caller.
 */
package com.taobao.wireless.life;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;

final class CheckinLogLoader extends BizRequestRunner {
    final SignedHistoryListActivity activity;

    CheckinLogLoader(SignedHistoryListActivity signedHistoryListActivity) {
        super();
        this.activity = signedHistoryListActivity;
    }

    @Override
    protected final void onSuccess(int requestCode, BizResponse result) {
        // The whole response goes to showCheckinLog without being parsed here.
        SignedHistoryListActivity.showCheckinLog(activity, result);
    }

    @Override
    protected final void onError(int requestCode, HttpErrorBean error) {
        // Any error calls showNetworkError without passing on the error details.
        SignedHistoryListActivity.showNetworkError(activity);
    }
}
