/*
 * Forwards double taps and confirmed single taps to the owning item view, together with the view
 * that was touched last.
 */
package com.taobao.wireless.life.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
	
	final ItemViewBase owner;

	DoubleTapListener(ItemViewBase owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		// currentView is written by TouchListener before each event reaches the gesture detector,
		// so it names the view that was tapped.
		return this.owner.onDoubleTapView(this.owner.currentView);
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		return this.owner.onSingleTapView(this.owner.currentView);
	}
}
