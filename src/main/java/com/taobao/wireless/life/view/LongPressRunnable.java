/*
 * Passes a long-press event on to MainGestureListener.likeAt and then gives the event back.
 */
package com.taobao.wireless.life.view;

import android.view.MotionEvent;

/**
 * Hands a long press on the pager to its listener after the pressed cell has handled its own long
 * click.
 */
final class LongPressRunnable implements Runnable {

    final MainGestureListener listener;
    final MotionEvent event;

    LongPressRunnable(MainGestureListener listener, MotionEvent event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public final void run() {
        listener.likeAt(event);
        // The event is recycled after use, so run must happen only once and nothing may touch the
        // event afterwards.
        event.recycle();
    }
}
