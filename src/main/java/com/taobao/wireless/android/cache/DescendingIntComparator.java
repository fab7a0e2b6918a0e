/*
 * Orders Integer values from largest to smallest; DiskImageCache sorts its cached size folders
 * with it so lookups can scan downward.
 */
package com.taobao.wireless.android.cache;

import java.util.Comparator;

final class DescendingIntComparator implements Comparator {
	
	DescendingIntComparator(DiskImageCache diskImageCache){
		this.owner=diskImageCache;
	}
	
	final DiskImageCache owner;

	@Override
	public final int compare(Object lhs, Object rhs) {
		Integer a=(Integer)lhs;
		Integer b=(Integer)rhs;
		return ((a.intValue()<b.intValue())?1:-1);
	}
}
