/*
 * Callback for the main screen's request. On success it hides the loading and error views, then
 * builds the pages and saves the server config from the same response. On failure it hides the
 * loading view and shows the error view, finding that view and attaching its listener on first
 * use.
 */
package com.taobao.wireless.life;

import android.view.View;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;
import com.taobao.wireless.life.view.ErrorView;

final class LoadResultCallback extends BizRequestRunner {
	final SlidableMainActivity mainActivity;

	LoadResultCallback(final SlidableMainActivity activity) {
		super();
		this.mainActivity = activity;
	}

	@Override
	public final void onSuccess(final int n, final BizResponse bizResponse) {
		if (this.mainActivity.loadingPage != null) {
			this.mainActivity.loadingPage.setVisibility(View.GONE);
			// The update check runs only while loadingPage is set.
			SlidableMainActivity.checkUpdate(this.mainActivity);
		}
		if (this.mainActivity.errorView != null) {
			this.mainActivity.errorView.setVisibility(View.GONE);
			// Clearing the reference makes the next onError look the view up again and attach a
			// new listener.
			this.mainActivity.errorView = null;
		}
		// The views are updated first, then the server configuration is saved.
		SlidableMainActivity.buildPages(this.mainActivity, bizResponse);
		SlidableMainActivity.saveServerConfig(this.mainActivity, bizResponse);
	}

	@Override
	public final void onError(final int n, final HttpErrorBean httpErrorBean) {
		this.mainActivity.loadingPage.setVisibility(View.GONE);
		if (this.mainActivity.errorView == null) {
			// The id is resolved at run time by the resource name error_view in the app's own
			// package.
			this.mainActivity.errorView = (ErrorView) this.mainActivity
					.findViewById(this.mainActivity
							.getResources()
							.getIdentifier(
									"error_view",
									"id",
									this.mainActivity.getPackageName()));
			this.mainActivity.errorView
					.setListener(new ErrorViewActionListener(this));
		}
		this.mainActivity.errorView.setVisibility(View.VISIBLE);
	}
}
