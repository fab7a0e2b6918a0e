/*
 * While contentView is scrolled to its top, touches are taken for a pull-down. The downward
 * distance from the first such event is stored, all children are drawn shifted by half of it, and
 * on release contentView slides back over three seconds. An upward move ends the pull and passes
 * events to normal dispatch.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class DragRefreshLayout extends RelativeLayout {

    private View headerView = null;
    private View contentView = null;

    private boolean inHeaderDrag = false;

    /**
     * -1 marks that no drag start has been recorded.
     */
    private float startY = -1;

    private float dragOffset = 0;

    public DragRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void resetHeaderDrag() {
        Log.d("==", "stopHeaderDrap");
        inHeaderDrag = false;
        dragOffset = 0;
        startY = -1;

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (inHeaderDrag) {
            canvas.save();
            // Half the finger travel, so a 60px pull draws 30px lower.
            canvas.translate(0, dragOffset / 2);
            super.dispatchDraw(canvas);
            canvas.restore();
        }
        else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (contentView.getScrollY() == 0) {
            inHeaderDrag = true;
        }

        Log.d("==", "mInHeaderDrag = " + inHeaderDrag + "  YStart=" + startY
                + "    Offset=" + dragOffset);

        if (inHeaderDrag) {
            float Y = event.getY();
            if (startY < 0) {
                startY = Y;
                dragOffset = 0;
            }
            else {
                dragOffset = Y - startY;
            }

            // Downward pulls are consumed here and never reach the children; an upward move ends
            // the drag and falls through to normal dispatch.
            if (dragOffset >= 0) {

                int evtAction = event.getAction();
                if (evtAction == MotionEvent.ACTION_UP
                        || evtAction == MotionEvent.ACTION_CANCEL) {
                    // Animates from the drawn offset back to 0, matching the half-distance shift.
                    TranslateAnimation trans = new TranslateAnimation(0, 0,
                            dragOffset / 2, 0);
                    trans.setDuration(3000);
                    contentView.startAnimation(trans);
                    resetHeaderDrag();
                }

                invalidate();
                return true;
            }
            else {
                resetHeaderDrag();
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("==", "onInterceptTouchEvent");
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("==", "onTouchEvent");
        return super.onTouchEvent(event);
    }

}
