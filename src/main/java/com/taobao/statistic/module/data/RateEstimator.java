/*
 * Keeps only the last size reported, since add replaces it rather than adding, and compares it
 * with the limit from the constructor. Only a size strictly greater flushes: with limit 100, a
 * size of 100 does not flush and 101 does.
 */
package com.taobao.statistic.module.data;

/**
 * Tells the record buffer when to flush: before its size passes the limit, which is what the
 * compression buffer behind it holds. The factor and the window do not change that here.
 */
public class RateEstimator {
	private int limit;
	private int size = 0;

	public RateEstimator(int limit, double factor, long window) {
		this.limit = limit;
	}

	/**
	 * The buffer's size once the next record is in.
	 */
	public void add(int newSize) {
		this.size = newSize;
	}

	public boolean shouldFlush() {
		return size > limit;
	}
}
