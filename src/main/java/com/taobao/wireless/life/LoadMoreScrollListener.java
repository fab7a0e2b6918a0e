/*
 * Scroll listener that requests the next page of replies when the list bottom is reached. onScroll
 * records where the visible window ends and the total row count, and onScrollStateChanged compares
 * the two.
 */
package com.taobao.wireless.life;

import android.widget.AbsListView;

final class LoadMoreScrollListener implements AbsListView.OnScrollListener {
  final CircleItemFromMessageActivity activity;
	
  LoadMoreScrollListener(CircleItemFromMessageActivity activity) {
    this.activity = activity;
    this.lastVisibleItem = 0;
    this.totalCount = 0;
  }

  private int lastVisibleItem;
  private int totalCount;
  
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    lastVisibleItem = firstVisibleItem + visibleItemCount;
    totalCount = totalItemCount;
  }

  public final void onScrollStateChanged(AbsListView view, int scrollState) {
    // This runs only when a request exists, the state is idle or touch scroll, and the end of the
    // visible window equals the total, meaning the last row is on screen.
    if (activity.request != null && 
    	(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) &&
          lastVisibleItem == totalCount) {
      int currentPage = Integer.valueOf(
    		  activity.request.getParam("pageIndex").toString()).intValue();
		
      // 50 replies per page
      if ((currentPage * 50 < CircleItemFromMessageActivity.defaultIndex) 
    		  && !activity.postAdapter.isRunning()) {
        activity.request.putLong("pageIndex", currentPage + 1);
        activity.postAdapter.execute2(activity.request);
      } 
    }
  }
}
