/*
 * Pages comments in as the list is scrolled. onScroll keeps the last visible position and the item
 * count, and onScrollStateChanged uses them to detect the bottom and send the next page through
 * the activity's request loader.
 */
package com.taobao.wireless.life.market;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.wht.a282.R;

final class CommentListScrollListener implements AbsListView.OnScrollListener {
	final CommentListActivity activity;

	CommentListScrollListener(CommentListActivity activity) {
		this.activity = activity;
		lastVisibleItem = 0;
		totalItemCount = 0;
	}

	private int lastVisibleItem;

	private int totalItemCount;

	@Override
	public final void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		// This equals the item count exactly when the last row is on screen.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// at the bottom of the list: request the next page of 40 comments if more remain
		if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL)
				&& lastVisibleItem == totalItemCount) {
			int index = Integer.valueOf(activity.request.getParam("page_no")
					.toString());
			// With totalCount 100, page 2 gives 80 <= 100, so page 3 is sent; page 3 gives 120 >
			// 100 and loading stops. The loader and footer progress checks keep a second request
			// from starting while one is in flight.
			if (index * 40 <= activity.totalCount
					&& activity.requestLoader.isRunning() == false
					&& ((ProgressBar) activity.footerView.findViewById(R.id.progress_bar))
							.getVisibility() != View.VISIBLE) {
				activity.footerView.setVisibility(View.VISIBLE);
				BizRequest request = activity.request;
				request.putLong("page_no", ++index);
				activity.requestLoader.execute2(activity.request);
			}
		}
	}
}
