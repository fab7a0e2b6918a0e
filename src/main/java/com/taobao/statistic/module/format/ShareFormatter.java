/*
 * Builds the body only for code 5001, URL-decoding arg2 as content with the default charset. Other
 * group-5 codes return "".
 */
package com.taobao.statistic.module.format;

import java.net.URLDecoder;

class ShareFormatter {

	static String format(int eventCode,String page,String arg1,String arg2,String arg3,String arg4) {
		String result = "";
		switch(eventCode){
		case 5001:
			result = String.format("(SHARE_WEIBO){Page:%s,Type:%s,Content:%s", EventUtils.decodePage(page),arg1,URLDecoder.decode(arg2));
			break;			
		}
		return result;
	}
}
