/*
 * Loads further reply pages for CircleItemActivity. onScroll records where the visible window ends
 * and how many items the list holds. On idle or touch-scroll, onScrollStateChanged checks that the
 * last item is visible, that the page limit allows more, and that replyTask is not running. It
 * then raises pageIndex in the activity's shared request and runs replyTask with it.
 */
package com.taobao.wireless.life;

import android.widget.AbsListView;

import com.taobao.wireless.android.net.BizRequest;

final class LoadMoreScrollListener2 implements AbsListView.OnScrollListener {

    final CircleItemActivity activity;
    private int lastVisibleEnd;
    private int totalItemCount;

    LoadMoreScrollListener2(CircleItemActivity activity) {
        this.activity = activity;
        lastVisibleEnd = 0;
        totalItemCount = 0;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        this.lastVisibleEnd = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE
                || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            // 判断是否需要翻页
            if (lastVisibleEnd == totalItemCount) {
                // The current page is read back from the request's parameters, so the shared
                // request object itself holds the paging state.
                int pageIndex = Integer.valueOf(activity.request.getParam(
                        "pageIndex").toString());
                // Each page counts as 50: with pageIndex 2 and defaultIndex 120, 100 < 120 and
                // page 3 is requested; at pageIndex 3, 150 is not below 120 and paging stops.
                if (pageIndex * 50 < CircleItemActivity.defaultIndex) {
                    // 读取下一页数据
                    if (!activity.replyTask.isRunning()) {
                        BizRequest request = activity.request;
                        request.putLong("pageIndex", pageIndex + 1);
                        activity.replyTask.execute2(activity.request);
                    }
                }
            }
        }
    }
}
