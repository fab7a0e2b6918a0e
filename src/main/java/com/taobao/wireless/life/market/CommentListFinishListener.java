/*
 * Click listener that closes the comment list screen by calling finish on the activity it was
 * built with.
 */
package com.taobao.wireless.life.market;

import android.view.View;

final class CommentListFinishListener implements View.OnClickListener {
	final CommentListActivity activity;

	CommentListFinishListener(CommentListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) { activity.finish(); }
}
