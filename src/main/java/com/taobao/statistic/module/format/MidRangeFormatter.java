/*
 * Returns "" for every code, so levels 20 to 100 end as NoMatch.
 */
package com.taobao.statistic.module.format;

class MidRangeFormatter {

	static String format(int eventCode,String page,String arg1,String arg2,String arg3,String arg4) {
		return "";
	}
}
