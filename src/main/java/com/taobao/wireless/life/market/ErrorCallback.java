/*
 * Handles the item-load response. On success it forwards the response to the activity's handler as
 * a message whose what is the request code. A failure with code 1 replaces the screen with an
 * error layout. Error type 69 shows a fixed not-found message. Any other type shows a
 * network-failure message with retry and network-settings buttons, whose listeners reach back
 * through this callback to its activity.
 */
package com.taobao.wireless.life.market;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;
import com.taobao.wireless.wht.a282.R;

final class ErrorCallback extends BizRequestRunner {
	@Override
	protected final void onError(int code, HttpErrorBean errorBean) {
		// Only code 1 swaps in the error page, and failures with other codes change nothing on
		// screen.
		if (1 == code) {
			View view = activity.getLayoutInflater().inflate(
					R.layout.no_result_with_title, null);
			// The new content view replaces the old one, so the title bar is set up again and the
			// error views are looked up in this new layout.
			activity.setContentView(view);
			activity.setupTitleBar(view);

			TextView textView = (TextView) activity
					.findViewById(R.id.error_desc);

			int errorType = errorBean.getErrorType();

			if (errorType == 69) {
				textView.setText("该宝贝不存在或已下架！");
			} else {
				textView.setText(activity.getString(R.string.network_connect_fail_error_message));
				activity.findViewById(R.id.error_btn_layout).setVisibility(View.VISIBLE);
				((Button) activity.findViewById(R.id.error_btn1))
						.setOnClickListener(new ReloadClickListener(this));
				((Button) activity.findViewById(R.id.error_btn2))
						.setOnClickListener(new NetworkSettingsClickListener(this));
			}
		}
	}

	@Override
	protected final void onSuccess(int code, BizResponse resp) {
		// Passing the response through the handler lets the activity sort it by request code on
		// the handler's own thread.
		activity.handler.sendMessage(activity.handler.obtainMessage(code, resp));
	}

	final CommodityInforActivity activity;

	
	ErrorCallback(CommodityInforActivity commodityInforActivity) {
		activity = commodityInforActivity;
	}
}
