/*
 * Retry button on the comment list's error page: it puts the list view back as the content and
 * re-sends the activity's current request unchanged.
 */
package com.taobao.wireless.life.market;

import android.view.View;

final class CommentListRetryListener implements View.OnClickListener {
	final CommentListResponseHandler parent;

	CommentListRetryListener(CommentListResponseHandler parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(final View view) {
		parent.activity.setContentView(parent.activity.listView);
		parent.activity.requestLoader.execute2(parent.activity.request);
	}
}
