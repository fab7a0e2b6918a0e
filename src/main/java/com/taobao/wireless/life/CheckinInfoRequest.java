/*
 * Loads the check-in page data for CheckInActivity and replaces the activity's whole content view
 * at each phase: the loading page at start, the real page through showCheckinPage on success, or
 * the no_result page on error. On error it shows either a fixed data-failure message or, for other
 * error types, a network-failure message with retry and network-settings buttons. Those buttons
 * get RetryClickListener and NetworkSettingsClickListener, which reach the activity through this
 * runner.
 */
package com.taobao.wireless.life;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.wht.a282.R;

final class CheckinInfoRequest extends BizRequestRunner {

    final CheckInActivity activity;

    CheckinInfoRequest(CheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onStart() {
        // Replaces the whole layout with a loading page. onError swaps in no_result, and on
        // success showCheckinPage receives the response.
        activity.setContentView(R.layout.loading_page);
    }

    @Override
    protected void onSuccess(int reqType, BizResponse response) {
        activity.showCheckinPage(response);
    }

    @Override
    protected void onError(int reqType, HttpErrorBean httpErrorBean) {
        activity.setContentView(R.layout.no_result);
        final TextView errorTextView = (TextView) activity
                .findViewById(R.id.error_desc);

        // Error type 69 only sets the text; the button row is not made visible in this branch, so
        // no retry is offered.
        if (httpErrorBean.getErrorType() == 69) {
            errorTextView.setText("亲，数据读取失败哦！返回看看其它的宝贝吧！");
        } else {

            // The string id and the button-row view id are resolved by name through CommonUtils,
            // while the error buttons use R ids directly.
            errorTextView.setText(activity.getString(CommonUtils.getStringId(
                    activity, "network_connect_fail_error_message")));

            activity.findViewById(
                    CommonUtils.getViewId(activity, "error_btn_layout"))
                    .setVisibility(View.VISIBLE);

            final Button retryButton = (Button) activity
                    .findViewById(R.id.error_btn1);
            final Button checkButton = (Button) activity
                    .findViewById(R.id.error_btn2);

            // Both listeners keep this runner, not the activity, and read its activity field when
            // clicked.
            retryButton.setOnClickListener(new RetryClickListener(this));// 重试

            checkButton.setOnClickListener(new NetworkSettingsClickListener(
                    this));// 设置
        }
    }
}
