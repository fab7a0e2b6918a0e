/*
 * Drives MainViewGroup's horizontal paging from gesture callbacks. Horizontal drags move the group
 * with scrollBy and mark edgeReached, and horizontal flings that are fast enough step to the
 * neighbouring page. A long press is deferred and then liked at the touched spot of the current
 * page. Paging is skipped while the group reports nested scrolling, and every boolean callback
 * returns false.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 手势监听
 */
final class MainGestureListener implements GestureDetector.OnGestureListener {

    final MainViewGroup group;
    final Context context;
    
    MainGestureListener(MainViewGroup group,Context context) {
        this.group = group;
        this.context = context;
    }
    
    /*
     * 长按事件监听，即手指长时间按住屏幕，对应的事件响应函数
     */
    @Override
    public final void onLongPress(MotionEvent e) {
        // The pressed cell's own long click picks the item to like and may come after this on newer
        // platforms, which fire this a tap timeout earlier than older ones; the like waits for that.
        group.postDelayed(new LongPressRunnable(this, MotionEvent.obtain(e)), ViewConfiguration.getTapTimeout());
    }

    /**
     * Called later with that copy. The child at currentPage decides which like handler runs, and
     * any other child type is ignored.
     */
    final void likeAt(MotionEvent e) {
        if (group.isNestedScrolling()) {
            return;
        }
        View width = group.getChildAt(group.currentPage);
        if (width instanceof RefreshableView) {
            int x, y;
            int[] location = new int[2];
            // Event coordinates are relative to the group, so adding its window location gives
            // window coordinates: a touch at (50,300) in a group placed at (0,120) gives (50,420).
            group.getLocationInWindow(location);
            RefreshableView mainView = (RefreshableView) width;
            x = (int) e.getX() + location[0];
            y = (int) e.getY() + location[1];
            mainView.toggleFavorite(x, y);
        } else if (width instanceof CommodityBrowseView) {
            int x, y;
            int[] location = new int[2];
            group.getLocationInWindow(location);
            CommodityBrowseView goodsView = (CommodityBrowseView) width;
            x = (int) e.getX() + location[0];
            y = (int) e.getY() + location[1];
            goodsView.onFavoriteClicked(x, y);
        }
    }
    
    /*
     * 滑屏手势监听
     */
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only the axis with the larger speed counts, and a tie is treated as horizontal.
        int disX = (int) Math.abs(velocityX);
        int disY = (int) Math.abs(velocityY);

        if (group.nestedScrolling) {
            return false;
        } else if (disX >= disY) {
            // 向右滑动，需要减少页码
            if (Math.abs(velocityX) > ViewConfiguration.get(context)
                    .getScaledMinimumFlingVelocity()) {
                // A positive velocity means the finger moved right, so the previous page is shown.
                // Neither direction goes past the first or last page.
                if (velocityX > 0 && group.currentPage > 0) {
                    group.flinged = true;
                    group.scrollToPage(group.currentPage - 1);
                }
                // 向左滑动，需要增加页码
                else if (velocityX < 0 && group.currentPage < group.getChildCount() - 1) {
                    group.flinged = true;
                    group.scrollToPage(group.currentPage + 1);
                }
            }
        }
        return false;
    }
    
    /*
     * 点击事件(这里未起任何作用)
     */
    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }
    
    /*
     * 滑动时执行对应的方法
     */
    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX is the change since the last event and is positive when the finger moves left.
        int disX = (int) Math.abs(distanceX);
        int disY = (int) Math.abs(distanceY);
        if (group.nestedScrolling) {
            return false;
        } else if (disX >= disY) {
            // 滑到首页或末页的边缘时通知监听器（1：末页继续向左，2：首页继续向右）
            if (distanceX > 0 && group.currentPage == group.getChildCount() - 1
                    && group.getScrollX() == (group.getChildCount() - 1) * group.getWidth()) {
                if (group.touchListener != null) {
                    group.touchListener.onScroll(group.currentPage, 1);
                }
            } else if (distanceX < 0 && group.currentPage == 0 && group.getScrollX() == 0) {
                if (group.touchListener != null) {
                    group.touchListener.onScroll(group.currentPage, 2);
                }
            }
            // Dragging outward on the first or last page stops here without scrolling.
            if (group.currentPage == 0 && distanceX < 0) {
                return false;
            } else if (group.currentPage == group.getChildCount() - 1 && distanceX > 0) {
                return false;
            }
            group.scrollBy((int) distanceX, 0);
            // edgeReached stays set until MainPageHandler handles message 3.
            group.edgeReached = true;
        }
        return false;
    }

	@Override
	public final void onShowPress(MotionEvent e) {

	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
