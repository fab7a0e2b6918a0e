/*
 * A ScrollView that works together with a horizontal MainViewGroup pager. A vertical scroll of
 * more than 5 px during a touch marks the pager as nested-scrolling, which stops it from reading
 * gestures. Lifting or cancelling the touch clears that mark.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NestedScrollView extends ScrollView {
    private MainViewGroup pager;

    private boolean touching = false;

    public NestedScrollView(Context context) {
        this(context, null);
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setPager(MainViewGroup mainViewGroup)
    {
        pager = mainViewGroup;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only scroll steps larger than 5 px count, and only while a finger is down, so scrolling
        // that continues after release does not set the flag.
        if (Math.abs(oldt - t) > 5 && touching && pager != null) {
            pager.setNestedScrolling(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The ScrollView itself scrolls only when no pager is set or when the pager reports its
        // edge is not reached.
        if(pager != null && !pager.isEdgeReached()) {
            super.onTouchEvent(event);
        } else if(pager == null) {
            super.onTouchEvent(event);
        }

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Claiming the down event keeps the later move and up events coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                touching = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                if (pager != null) {
                    pager.setNestedScrolling(false);
                }
                break;
        }

        return false;
    }
}
