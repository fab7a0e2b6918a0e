/*
 * Orders strings in descending order, so "b" sorts before "a"; if either side is empty, compare
 * returns 0 and the pair counts as equal.
 */
package com.taobao.statistic.module.upload;

import java.util.Comparator;

import org.garnevio.android.utils.StringUtils;

public class KeyComparator implements Comparator {

	public int compare(String o1, String o2) {
		int result = 0;

		if (StringUtils.isEmpty(o1))
			return result;

		if (StringUtils.isEmpty(o2))
			return result;

		result = o1.compareTo(o2);

		result *= -1;

		return result;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compare((String) lhs, (String) rhs);
	}

}
