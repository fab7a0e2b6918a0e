/*
 * Runs the list's scroll check as if scrolling had just stopped (state 0, idle), so more posts
 * load when the bottom of the list is visible.
 */
package com.taobao.wireless.life;

final class ScrollCheckRunnable implements Runnable {
	final ThreadLoader owner;

	ScrollCheckRunnable(final ThreadLoader owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.activity.scrollListener.onScrollStateChanged(
				this.owner.activity.listView, 0);
	}
}
