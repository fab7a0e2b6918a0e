/*
 * Finishes the web view activity when the attached view is clicked.
 */
package com.taobao.wireless.life;

import android.view.View;

final class WebViewBackListener implements View.OnClickListener {
	final WebViewActivity activity;

	WebViewBackListener(final WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		this.activity.finish();
	}
}
