/*
 * Loads the next page of posts when the user reaches the end of the list. onScroll records the
 * visible end and the total, and onScrollStateChanged acts on them.
 */
package com.taobao.wireless.life;

import android.widget.AbsListView;

import com.taobao.wireless.android.net.BizRequest;

final class ScrollListenerImpl implements AbsListView.OnScrollListener {
	final UserCircleListActivity activity;
	private int totalItems;
	private int visibleEnd;

	ScrollListenerImpl(final UserCircleListActivity activity) {
		this.visibleEnd = 0;
		this.totalItems = 0;
		this.activity = activity;
	}

	@Override
	public final void onScroll(final AbsListView absListView,
			final int n, final int n2, final int n3) {
		// This is the position just past the last visible row, and it equals totalItems when the
		// end is visible.
		this.visibleEnd = n + n2;
		this.totalItems = n3;
	}

	@Override
	public final void onScrollStateChanged(final AbsListView absListView,
			final int n) {
		// State 0 is idle and 1 is touch scroll. A count of 1 is only the placeholder or a single
		// row, so nothing loads.
		if (this.activity.presenter != null
				&& this.activity.presenter.getCount() > 1
				&& (n == 0 || n == 1)
				&& this.visibleEnd == this.totalItems) {
			final BizRequest request = this.activity.currentRequest;
			final int intValue = Integer.valueOf(request.getParam("pageIndex")
					.toString());
			// pageIndex here holds the total count. For example, page 2 with 80 posts gives 100 >
			// 80, so no more is loaded; page 1 gives 50, so page 2 loads.
			if (intValue * 50 > this.activity.pageIndex
					&& !this.activity.loader.isRunning()) {
				UserCircleListActivity.showToast(this.activity,
						"亲，已经没有了哦");
			} else if (!this.activity.loader.isRunning()) {
				UserCircleListActivity.updateFooter(this.activity,
						true, "加载中...");
				// The page is advanced before executing, and ThreadLoader.onError steps it back on
				// failure.
				this.activity.currentRequest.putLong("pageIndex", intValue + 1);
				this.activity.loader.execute2(this.activity.currentRequest);
			}
		}
	}
}
