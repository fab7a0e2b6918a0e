/*
 * Lays its children side by side as full-width pages and scrolls horizontally between them.
 * Touches go to a gesture detector unless a nested vertical scroll is active. On release the view
 * snaps to the nearest page unless a fling already handled it. scrollToPage animates with a
 * Scroller that computeScroll advances each frame, while jumpToPage moves without animation. Both
 * send messages to the handler carrying the old and new page index, and onSlideStart and
 * onSlideEnd switch all touch handling off and on.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class MainViewGroup extends FrameLayout implements SlideAnimationCallback {

    private Context context;
	private Scroller scroller;
	private GestureDetector gestureDetector;

	/**
	 * Index of the page the view is scrolled to or animating toward; it changes only through
	 * setCurrentPage.
	 */
	int currentPage;

	/**
	 * Cleared on every release; when it is set before the release, the snap to the nearest page is
	 * skipped.
	 */
	boolean flinged;
    boolean nestedScrolling = false;
    boolean edgeReached = false;

	PageScrollListener touchListener;

	/**
	 * False between onSlideStart and onSlideEnd, and while false every touch event is swallowed.
	 */
	private boolean touchEnabled = true;

	Handler handler = new MainPageHandler(this);

	public MainViewGroup(Context context) {
		this(context, null);
	}

	public MainViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(this.context, new MainGestureListener(this, context));
	}

	private void setCurrentPage(final int n) {
		if (currentPage != n) {
			currentPage = n;
		}
	}

	public final void scrollToPage(final int n) {
		// The distance is measured from the current scroll position, so a page can be reached from
		// mid-drag: width 480, n 2 and scrollX 600 give 360 px, animated over 720 ms (twice the
		// distance).
		int distanceToScroll = getWidth() * n - getScrollX();
		// Focus is cleared only when it sits inside the page being left, so it does not stay on an
		// off-screen page.
		if ((getFocusedChild() != null) && n != currentPage && getFocusedChild() == getChildAt(currentPage)) {
			getFocusedChild().clearFocus();
		}
		scroller.startScroll(getScrollX(), 0, distanceToScroll, 0, Math.abs(distanceToScroll) * 2);
		invalidate();
		// The what-2 message carries the old page index and is sent before currentPage changes;
		// the what-1 message carries the new index. Nothing is sent when the page stays the same.
		if (currentPage != n) {
			Message leaveMessage = new Message();
            leaveMessage.what = 2;
            int previousPage = currentPage;
            leaveMessage.arg1 = currentPage;
            handler.sendMessage(leaveMessage);
			setCurrentPage(n);
            Message enterMessage = new Message();
            enterMessage.what = 1;
            enterMessage.arg1 = n;
            handler.sendMessage(enterMessage);
		}
		setCurrentPage(n);
	}

	public final void setTouchListener(PageScrollListener pageTouchListener) {
		touchListener = pageTouchListener;
	}

	public final void setNestedScrolling(boolean nested) {
		nestedScrolling = nested;
	}

	public final boolean isScrolling() {
		return scroller.computeScrollOffset();
	}

	@Override
	public void addView(View v) {
		super.addView(v);
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	public final void jumpToPage(int n) {
        String model = Build.MODEL;
        // On this one model the jump goes through the Scroller with zero duration, and every other
        // model uses scrollBy directly. Both paths send the same page-change messages.
        if(model.equals("XT702")) {
            int sigleViewWidth = getWidth();
            int distanceToScroll = sigleViewWidth * n - getScrollX();
            if ((getFocusedChild() != null) && (n != currentPage)
                    && (getFocusedChild() == getChildAt(currentPage)))
                getFocusedChild().clearFocus();
            scroller.startScroll(getScrollX(), 0, distanceToScroll, 0, 0);
            invalidate();

            if (currentPage != n) {
                Message leaveMessage = new Message();
                leaveMessage.what = 2;
                int previousPage = currentPage;
                leaveMessage.arg1 = currentPage;
                handler.sendMessage(leaveMessage);
                setCurrentPage(n);
                Message enterMessage = new Message();
                enterMessage.what = 1;
                enterMessage.arg1 = n;
                handler.sendMessage(enterMessage);
            }
            setCurrentPage(n);
        } else {
            int sigleViewWidth = getWidth();
            int distanceToScroll = sigleViewWidth * n - getScrollX();
            if ((getFocusedChild() != null) && (n != currentPage)
                    && (getFocusedChild() == getChildAt(currentPage)))
                getFocusedChild().clearFocus();
            scrollBy(distanceToScroll, 0);

            if (currentPage != n) {
                Message leaveMessage = new Message();
                leaveMessage.what = 2;
                int previousPage = currentPage;
                leaveMessage.arg1 = currentPage;
                handler.sendMessage(leaveMessage);
                setCurrentPage(n);
                Message enterMessage = new Message();
                enterMessage.what = 1;
                enterMessage.arg1 = n;
                handler.sendMessage(enterMessage);
            }

            invalidate();
        }
	}

	public final View getCurrentView() {
		return getChildAt(currentPage);
	}

	@Override
	public void computeScroll() {
		// Keeps reading positions from the Scroller and redrawing until the animation started by
		// scrollToPage or jumpToPage finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

    public final boolean isNestedScrolling() {
        return nestedScrolling;
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While a slide runs, a down event tells the touch listener its gesture is finished, and
		// the event is consumed without reaching the children.
		if (!touchEnabled) {
			if(ev.getAction() == MotionEvent.ACTION_DOWN) {
				if (touchListener != null) {
					touchListener.onFinish();
				}
			}
			return true;
		}

        if(!nestedScrolling) {
            if (gestureDetector.onTouchEvent(ev)) {
                // Once the detector claims an event, children see it as a cancel; a claimed up
                // event therefore also skips the snap below.
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
        }

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			if (!flinged) {
				// Snaps to the page covering more than half the view: with width 480, scrollX 700
				// gives (700+240)/480 = 1 and scrollX 730 gives 2.
				scrollToPage((getScrollX() + getWidth() / 2) / getWidth());
			}
			flinged = false;
			// A what-3 message is sent after every release that reaches this switch.
			handler.sendEmptyMessage(3);
		}
		return super.dispatchTouchEvent(ev);
	}

    public final boolean isEdgeReached()
    {
        return edgeReached;
    }

	@Override
	public final void onSlideStart() {
		touchEnabled = false;
	}

	@Override
	public final void onSlideEnd() {
		touchEnabled = true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.setVisibility(View.VISIBLE);
			// Child i is placed at i times the view width, each child is exactly one view in size,
			// and each is made visible.
			int childLeft = getWidth() * i + 0;
			child.layout(childLeft, 0, getWidth() + childLeft, getHeight());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!touchEnabled) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				if(touchListener != null) {
					touchListener.onFinish();
				}
			}
			return true;
		}

        if(!nestedScrolling) {
            gestureDetector.onTouchEvent(event);
        }

		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				break;
		}

		// Returning false leaves the event unconsumed here; the detector still sees it unless a
		// nested scroll is active.
		return false;
	}
}
