/*
 * When the check-in drawer closes, puts back the scroll view's normal background and switches the
 * sliding button to its closed image. Both views are fields of CheckInActivity.
 */
package com.taobao.wireless.life;

import android.widget.SlidingDrawer;

import com.taobao.wireless.wht.a282.R;

final class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
    final CheckInActivity activity;

    DrawerCloseListener(CheckInActivity checkInActivity) {
        super();
        this.activity = checkInActivity;
    }

    @Override
    public final void onDrawerClosed() {
        activity.scrollView.setBackgroundResource(R.drawable.checkin_bg);
        activity.slidingButtonView.setImageResource(R.drawable.checkin_sliding_close);
    }
}
