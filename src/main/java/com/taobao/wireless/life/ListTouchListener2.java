/*
 * Forwards the end of a touch on the circle list to the scroll listener as an idle scroll state,
 * so paging is checked when a finger lifts.
 */
package com.taobao.wireless.life;

import android.view.MotionEvent;
import android.view.View;

final class ListTouchListener2
        implements View.OnTouchListener
{
    final CircleListActivity activity;

    ListTouchListener2(CircleListActivity listActivity)
    {
        this.activity = listActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        int i = event.getAction();
        // Actions 1 and 3 are ACTION_UP and ACTION_CANCEL; nothing is forwarded while the activity
        // has no scroll listener.
        if (((i == 3) || (i == 1)) && (this.activity.scrollListener != null))
            this.activity.scrollListener.onScrollStateChanged(this.activity.listView, 0);
        // Returns false so the list still handles the touch itself.
        return false;
    }
}
