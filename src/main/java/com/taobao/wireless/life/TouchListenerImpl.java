/*
 * On finger lift (1, ACTION_UP) or cancel (3, ACTION_CANCEL), reruns the scroll check as idle, so
 * lifting at the end of the list loads more. Returning false leaves the touch for the list to
 * handle.
 */
package com.taobao.wireless.life;

import android.view.MotionEvent;
import android.view.View;

final class TouchListenerImpl implements View.OnTouchListener {
	final UserCircleListActivity activity;

	TouchListenerImpl(final UserCircleListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(final View view,
			final MotionEvent motionEvent) {
		final int action = motionEvent.getAction();
		if ((action == 3 || action == 1) && this.activity.scrollListener != null) {
			this.activity.scrollListener.onScrollStateChanged(
					this.activity.listView, 0);
		}
		return false;
	}
}
