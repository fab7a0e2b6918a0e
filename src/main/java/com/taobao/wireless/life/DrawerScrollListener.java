/*
 * Restyles the CheckInActivity page as soon as the sliding drawer starts moving, in either
 * direction: the scroll view gets the check-in background and the handle shows the close image.
 * Nothing happens when scrolling ends.
 */
package com.taobao.wireless.life;

import android.widget.SlidingDrawer;

import com.taobao.wireless.wht.a282.R;

final class DrawerScrollListener implements SlidingDrawer.OnDrawerScrollListener {

    final CheckInActivity activity;

    DrawerScrollListener(CheckInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollEnded() {

    }

    @Override
    public void onScrollStarted() {
        activity.scrollView.setBackgroundResource(R.drawable.checkin_bg);
        activity.slidingButtonView
                .setImageResource(R.drawable.checkin_sliding_close);
    }
}
