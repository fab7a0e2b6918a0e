/*
 * Drives paging of the circle list. onScroll records how far down the list is visible. When
 * scrolling goes idle or a touch scroll happens at the last row, onScrollStateChanged either warns
 * that nothing is left or advances the request's pageIndex and runs the thread loader. The
 * request, loader and lastPageIndex are shared with the activity.
 */
package com.taobao.wireless.life;

import android.widget.AbsListView;

import com.taobao.wireless.android.net.BizRequest;

final class CircleListScrollListener
        implements AbsListView.OnScrollListener
{
    final CircleListActivity activity;
    private int lastVisibleItem = 0;
    private int totalItemCount = 0;

    CircleListScrollListener(CircleListActivity listActivity)
    {
        this.activity = listActivity;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int itemCount)
    {
        // This is one past the last visible row, so it equals the item count exactly when the last
        // row is on screen.
        this.lastVisibleItem = (firstVisibleItem + visibleItemCount);
        this.totalItemCount = itemCount;
    }

    // Loads the next page once the end of the list is reached, 50 threads per page.
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (((scrollState == 0) || (scrollState == 1)) && (this.lastVisibleItem == this.totalItemCount))
        {
            int i = Integer.valueOf(this.activity.request.getParam("pageIndex").toString()).intValue();
            // Worked example: on page 2, 2 * 50 = 100, so with lastPageIndex 80 the end is
            // reached. The toast appears only while no load is running.
            if ((i * 50 > this.activity.lastPageIndex) && (!this.activity.threadLoader.isRunning()))
            {
                this.activity.showToast("亲，已经没有了哦");
            }
            else if (!this.activity.threadLoader.isRunning())
            {
                this.activity.updateFooter(true, "加载中...");
                BizRequest request = this.activity.request;
                // The index is advanced before executing, so the loader receives the next page.
                i++;
                request.putLong("pageIndex", i);
                this.activity.threadLoader.execute2(this.activity.request);
            }
        }
    }
}
