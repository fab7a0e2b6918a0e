package com.taobao.wireless.life;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch on the help overlay.
 */
final class SlidableMainTouchListener implements View.OnTouchListener {
    final SlidableMainActivity activity;

    SlidableMainTouchListener(SlidableMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // While helpImage is set, each touch hides it and checks for an update again.
        if (activity.helpImage != null) {
            activity.helpImage.setVisibility(View.GONE);
            SlidableMainActivity.checkUpdate(activity);
        }
        return true;
    }
}
