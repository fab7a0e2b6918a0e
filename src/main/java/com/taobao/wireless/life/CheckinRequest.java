/*
 * Handles the check-in submission result by reading the status string from the response data. A
 * duplicate status and any unrecognised status each show a message and shake; success plays the
 * coin-drop animation, which AnimationEndListener continues, and calls 弹出业务弹框.
 */
package com.taobao.wireless.life;

import android.view.View;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;

final class CheckinRequest extends BizRequestRunner {

    final CheckInActivity activity;

    CheckinRequest(CheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onSuccess(int reqType, BizResponse response) {
        // optString does not throw on a missing key, so a response without status falls to the
        // failure branch.
        String status = response.getData().optString("status");

        if ("duplicate".equals(status)) {
            activity.showMessage("亲，今天已签到了，明天再来吧");
            activity.shakeAndVibrate();
        }
        else if ("success".equals(status)) {
            // The coin is made visible and the success background hidden before the drop starts,
            // so each success begins from the same view state.
            activity.coinView.setVisibility(View.VISIBLE);
            activity.bgOkView.setVisibility(View.INVISIBLE);
            activity.coinView.startAnimation(activity.coinDownAnim);

            activity.弹出业务弹框();
        }
        else {
            activity.showMessage("签到失败，稍后重试吧");
            activity.shakeAndVibrate();
        }
        // finishRequest is reached after every success-path branch and also in onError, so every
        // outcome ends the request.
        activity.finishRequest();
    }

    @Override
    protected void onError(int reqType, HttpErrorBean httpErrorBean) {
        activity.showMessage("签到失败，稍后重试吧");
        activity.shakeAndVibrate();
        activity.finishRequest();
    }
}
