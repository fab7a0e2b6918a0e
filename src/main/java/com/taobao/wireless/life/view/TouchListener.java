/*
 * Records the touched view on the owner and feeds the event to the owner's gesture detector. It
 * returns false, so the view's own touch handling still runs afterwards.
 */
package com.taobao.wireless.life.view;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {
	
	final ItemViewBase owner;

	TouchListener(ItemViewBase owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		this.owner.currentView = view;
		this.owner.gestureDetector.onTouchEvent(motionEvent);
		return false;
	}

}
