/*
 * Returns "" for every code, so group-3 codes end as NoMatch.
 */
package com.taobao.statistic.module.format;

class ReservedFormatter {
	static String format(int eventCode,String page,String arg1,String arg2,String arg3,String arg4) {
		return "";
	}

}
