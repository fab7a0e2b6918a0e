/*
 * Touch handler for a help overlay: a touch stores true under the given key in the
 * user_help_sp_file preferences, then closes the overlay with no transition animation.
 */
package com.taobao.wireless.life;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

final class GuideDismissListener implements View.OnTouchListener {
    final HelperTranslucentActivity activity;
    final String prefKey;

    GuideDismissListener(HelperTranslucentActivity activity, String prefKey) {
        this.activity = activity;
        this.prefKey = prefKey;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        activity.getSharedPreferences("user_help_sp_file", Context.MODE_PRIVATE).edit().putBoolean(prefKey, true).commit();
        activity.finish();
        activity.overridePendingTransition(0, 0);
        // Returning false leaves the event unconsumed.
        return false;
    }
}
