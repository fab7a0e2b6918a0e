/*
 * Gesture listener for the browse scroll view that handles nothing. Each callback either does
 * nothing or returns false, so the detector reports every gesture as unhandled.
 */
package com.taobao.wireless.life.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ScrollGestureListener implements GestureDetector.OnGestureListener {
	
	final BrowseScrollView scrollView;

	ScrollGestureListener(BrowseScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
