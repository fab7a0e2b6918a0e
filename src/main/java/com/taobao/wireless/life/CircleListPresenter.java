/*
 * Base list adapter for a user's circle posts. It holds the Comment list, the server's total count
 * and the activity, and leaves the row count and row views to a subclass. Posts come in through
 * addItem, which drops repeats.
 */
package com.taobao.wireless.life;

import android.widget.BaseAdapter;

import com.taobao.wireless.life.market.model.Comment;

import java.util.ArrayList;

abstract class CircleListPresenter extends BaseAdapter {
	final UserCircleListActivity activity;
	protected ArrayList items;
	protected int totalCount;

	CircleListPresenter(final UserCircleListActivity activity1) {
		this.items = new ArrayList();
		this.totalCount = 0;
		this.activity = activity1;
	}

	public final void clearItems() {
		this.items.clear();
	}

	public final void setTotalCount(final int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * Always null, so adapter callers can't fetch a post by position through this method.
	 */
	@Override
	public Object getItem(final int n) {
		return null;
	}

	@Override
	public long getItemId(final int n) {
		return 0L;
	}

	// Adds the post unless one with the same thread id is already listed
	public final void addItem(final Comment object) {
		// This is a linear scan, so each add costs O(n). For example, a second post with threadId
		// 42 is ignored if 42 is already listed, and the first copy is kept.
		boolean b = false;
		for (int i = 0, size = this.items.size(); i < size; ++i) {
			if (((Comment) this.items.get(i)).threadId == object.threadId) {
				b = true;
				break;
			}
		}
		if (!b) {
			this.items.add(object);
		}
	}
}
