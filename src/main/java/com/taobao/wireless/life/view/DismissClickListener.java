/*
 * Closes the app recommendation dialog when its cancel button is clicked, and does nothing else.
 */
package com.taobao.wireless.life.view;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	final AppRecommendDialog dialog;
	
	DismissClickListener(AppRecommendDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}

}
