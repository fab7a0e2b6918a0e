/*
 * Treats lifting or cancelling a touch on CircleItemActivity's list as the list going idle. It
 * passes SCROLL_STATE_IDLE to the activity's scroll listener, so that listener's idle handling
 * runs even when the list reports no state change.
 */
package com.taobao.wireless.life;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

final class ListTouchListener3 implements View.OnTouchListener {

    final CircleItemActivity activity;

    ListTouchListener3(CircleItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_UP) {
            // 手指抬起时按滚动停止处理
            if (activity.scrollListener != null) {
                activity.scrollListener.onScrollStateChanged(activity.listView,
                        AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
        // Returning false leaves the event unconsumed, so the list still scrolls and handles
        // clicks itself.
        return false;
    }
}
