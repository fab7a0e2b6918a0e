/*
 * Keeps recent action strings in a linked list, with a running total of their lengths. Both limits
 * default to Integer.MAX_VALUE, so nothing is dropped until a setter lowers one; a lowered limit
 * is applied at the next add.
 */
package com.taobao.statistic.track.action;

import java.util.LinkedList;

/**
 * The last actions, oldest first: at most maxCount of them and capacity characters in all; the
 * oldest go first when either is passed.
 */
public class ActionQueue {
	private LinkedList actions = new LinkedList();
	private int capacity = Integer.MAX_VALUE;
	private int maxCount = Integer.MAX_VALUE;
	private int length = 0;

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public synchronized void addAction(String action) {
		actions.addLast(action);
		length += action.length();
		// The size > 1 test always keeps the newest action, even alone past capacity. Capacity 10
		// with "abcd" and "efgh" (8), adding "ijklm" makes 13, so "abcd" goes and 9 remain.
		while (actions.size() > maxCount || (length > capacity && actions.size() > 1))
			length -= ((String) actions.removeFirst()).length();
	}

	/**
	 * The n newest actions joined with the separator, oldest first.
	 */
	public synchronized String joinRecent(int n, String separator) {
		StringBuffer joined = new StringBuffer();
		// An n beyond the count gives them all; n of 0 or less gives "".
		int start = Math.max(0, actions.size() - n);
		for (int i = start; i < actions.size(); i++) {
			if (i > start)
				joined.append(separator);
			joined.append(actions.get(i));
		}
		return joined.toString();
	}

	public synchronized void clear() {
		actions.clear();
		length = 0;
	}
}
