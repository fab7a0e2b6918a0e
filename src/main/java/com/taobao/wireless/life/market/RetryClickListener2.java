/*
 * Retry button of the network error page, which reloads the item with the activity's saved mode
 * and request.
 */
package com.taobao.wireless.life.market;

import android.view.View;

final class RetryClickListener2 implements View.OnClickListener {
	final  ResultHandler handler;

	RetryClickListener2(ResultHandler handler) {
		this.handler = handler;
	}

	public final void onClick(View v) {
		// Retries only for load mode 1 with a saved request; in any other case the tap does
		// nothing.
		if ((handler.activity.loadMode == 1) && (handler.activity.request != null))
			handler.activity.loadItem(handler.activity.loadMode, handler.activity.request);
	}
}
