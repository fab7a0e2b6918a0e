/*
 * Base for runnable tasks that record their creation time in milliseconds and order by
 * comparePriority, which ranks every pair equal unless a subclass overrides it.
 */
package com.taobao.wireless.android.imageloader;

public abstract class TimedTask implements Comparable, Runnable {
	public Long createdAt;
	
	public TimedTask() {
		super();
		createdAt = System.currentTimeMillis();
	}
	
	@Override
	public int compareTo(Object another) {
		return comparePriority((TimedTask) another);
	}

	/**
	 * -1: less than
	 * 0: equal
	 * 1: greater than
	 */
	public int comparePriority(TimedTask m) {
		return 0;
	}
	
}
