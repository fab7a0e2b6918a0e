/*
 * Holds one page's first and latest activity times in ms, zero until recorded.
 */
package com.taobao.statistic.core;

class PageTiming {
	final PageTracker owner;
	long firstActive;
	long lastActive;

	PageTiming(PageTracker pageTracker) {
		this.owner = pageTracker;
		this.firstActive = 0L;
		this.lastActive = 0L;
	}
}
