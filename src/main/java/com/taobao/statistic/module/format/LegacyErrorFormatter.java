/*
 * Builds the body only for codes 1 and 2, from the decoded page and arg1 to arg3. Every other code
 * returns "", so the caller falls back to its NoMatch body.
 */
package com.taobao.statistic.module.format;

/*
 * Formats the legacy error events (codes below 1000).
 */
class LegacyErrorFormatter {
	
	static String format(int eventCode,String page,String arg1,String arg2,String arg3,String arg4) {
		String result = "";
		switch(eventCode){
		case 1:
			result = String.format("(ERROR_UNCAUGHTEXCEPTION){Page:%s,MD5:%s,Exception:%s", EventUtils.decodePage(page),arg1,arg2);
			break;
		case 2:
			result = String.format("(ERROR_ONCAUGHTEXCEPTION){Page:%s,Md5:%s,Exception:%s,Count:%s", EventUtils.decodePage(page),arg1,arg2,arg3);
			break;
		}
		return result;
	}
}
