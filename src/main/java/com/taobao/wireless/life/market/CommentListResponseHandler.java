/*
 * Request callbacks for comment pages. While a page loads, the list footer shows a loading
 * message; on success the footer is reset and the response goes to the activity's handleResponse.
 * On failure with nothing listed yet, the whole screen becomes an error page whose two buttons
 * retry or open network settings. With comments already listed, only the footer reports the error
 * and the page number is stepped back.
 */
package com.taobao.wireless.life.market;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;
import com.taobao.wireless.life.utils.CommonUtils;

final class CommentListResponseHandler extends BizRequestRunner {
	final CommentListActivity activity;

	CommentListResponseHandler(CommentListActivity activity) {
		this.activity = activity;
	}


	@Override
	protected final void onStart() {
		CommentListActivity.updateFooterState(activity, true, "加载中...");
	}

	@Override
	protected final void onSuccess(final int actionId, final BizResponse responseBody) {
		CommentListActivity.updateFooterState(activity, false, "上拉加载更多");
		CommentListActivity.handleResponse(activity, responseBody);
	}

	@Override
	protected final void onError(final int actionId, final HttpErrorBean httpErrorBean) {
		// A null or empty adapter means no page has been shown, so the full-screen error page is
		// used instead of the footer.
		if (activity.adapter == null || activity.adapter.getCount() == 0) {
			int id = activity.getResources().getIdentifier("no_result", "layout",
					activity.getPackageName());

			final View contentView = activity.getLayoutInflater().inflate(id, null);
			activity.setContentView(contentView);
			id = activity.getResources().getIdentifier("error_desc", "id",
					activity.getPackageName());
			TextView textView = (TextView) activity.findViewById(id);
			int strId = CommonUtils.getStringId(activity, "network_connect_fail_error_message");
			textView.setText(activity.getString(strId));
			id = CommonUtils.getViewId(activity, "error_btn_layout");
			activity.findViewById(id).setVisibility(View.VISIBLE);

			id = CommonUtils.getViewId(activity, "error_btn1");
			((Button) activity.findViewById(id)).setOnClickListener(new CommentListRetryListener(this));

			id = CommonUtils.getViewId(activity, "error_btn2");
			((Button) activity.findViewById(id)).setOnClickListener(new CommentListNetworkSettingsListener(this));
			return;
		}

		CommentListActivity.updateFooterState(activity, false, "网络错误，上拉重新加载");
		// The scroll listener raised page_no before sending, so stepping it back lets the next
		// scroll re-request the failed page: a failed page 3 leaves page_no at 2, and the next
		// bottom scroll asks for 3 again.
		int index = Integer.valueOf(activity.request.getParam("page_no").toString());
		activity.request.putLong("page_no", --index);
	}
}
