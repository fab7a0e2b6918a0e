/*
 * Finishes WebViewNoLoadingActivity when the attached view is clicked, closing the screen.
 */
package com.taobao.wireless.life;

import android.view.View;

final class WebViewNoLoadingBackListener implements View.OnClickListener {
	final WebViewNoLoadingActivity activity;

	WebViewNoLoadingBackListener(final WebViewNoLoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		this.activity.finish();
	}
}
