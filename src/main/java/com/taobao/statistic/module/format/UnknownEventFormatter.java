/*
 * Returns "" for every code, so levels above 100 end as NoMatch.
 */
package com.taobao.statistic.module.format;

class UnknownEventFormatter {
	static String format(int eventCode,String page,String arg1,String arg2,String arg3,String arg4) {
		return "";
	}
}
