/*
 * Builds bodies for group-4 codes 4002 to 4008 from the decoded page and the arguments. Any other
 * code in the group returns "" and falls back to NoMatch.
 */
package com.taobao.statistic.module.format;

import java.net.URLDecoder;

class NetworkFormatter {

	static String format(int eventCode,String page,String arg1,String arg2,String arg3,String arg4) {
		String result = "";
		switch(eventCode){
		case 4002:
			result = String.format("(NETWORK_PUSH_ARRIVE){Page:%s,Category:%s", EventUtils.decodePage(page),arg1);
			break;
		case 4003:
			result = String.format("(NETWORK_PUSH_DISPLAY){Page:%s,Category:%s", EventUtils.decodePage(page),arg1);
			break;
		case 4004:
			result = String.format("(NETWORK_PUSH_VIEW){Page:%s,Category:%s", EventUtils.decodePage(page),arg1);
			break;
		case 4005:
			// URLDecoder.decode(String) uses the platform default charset. An arg2 with a
			// malformed % escape throws IllegalArgumentException, which reaches the caller.
			result = String.format("(NETWORK_SEARCH){Page:%s,Category:%s,Keyword:%s", EventUtils.decodePage(page),arg1,URLDecoder.decode(arg2));
			break;
		case 4006:
			result = String.format("(NETWORK_WEBPAGE){Page:%s,Url:%s,Ref:%s", EventUtils.decodePage(page),arg1,arg2);
			break;
		case 4007:
			// Values are shown as received, because B and ms are only appended text and nothing is
			// converted.
			result = String.format("(NETWORK_TRAFFIC){Page:%s,Total:%sB,Mobile:%sB,Wifi:%sB", EventUtils.decodePage(page),arg1,arg2,arg3);
			break;
		case 4008:
			result = String.format("(NETWORK_DOWNLOAD){Page:%s,ItemId:%s,Size:%sB,TimeConsume:%sms", EventUtils.decodePage(page),arg1,arg2,arg3);
			break;		
		}
		return result;
	}
}
