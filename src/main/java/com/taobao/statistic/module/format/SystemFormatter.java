/*
 * Builds bodies for group-1 codes 1001 to 1010, and unlisted codes return "" and fall back to
 * NoMatch. Arguments are inserted as received.
 */
package com.taobao.statistic.module.format;

class SystemFormatter {
	static String format(int eventCode,String page,String arg1,String arg2,String arg3,String arg4) {
		String result = "";
		switch(eventCode){
		case 1001:
			result = String.format("(SYS_INSTALLED){Page:%s", EventUtils.decodePage(page));
			break;
		case 1002:
			result = String.format("(SYS_FIRST_START){Page:%s", EventUtils.decodePage(page));
			break;
		case 1003:
			result = String.format("(SYS_START){Page:%s", EventUtils.decodePage(page));
			break;
		case 1004:
			result = String.format("(SYS_END){Page:%s", EventUtils.decodePage(page));
			break;
		case 1005:
			result = String.format("(SYS_LOCATION){Page:%s,longitude:%s,latitude:%s", EventUtils.decodePage(page),arg1,arg2);
			break;
		case 1006:
			result = String.format("(SYS_REGISTER){Page:%s,UserNick:%s", EventUtils.decodePage(page),arg1);
			break;
		case 1007:
			result = String.format("(SYS_LOGIN_IN){Page:%s,UserNick:%s", EventUtils.decodePage(page),arg1);
			break;
		case 1008:
			result = String.format("(SYS_LOGIN_OUT){Page:%s,,UserNick:%s", EventUtils.decodePage(page),arg1);
			break;
			
		// Codes 1009 and 1010 skip decodePage, while the other cases decode a page EventParser
		// already decoded. For raw page "a_b_c-d", 1009 shows "b_c" and 1003 shows "c".
		case 1009:
			result = String.format("(SYS_FROM_BACKGROUND){Page:%s", page);
			break;
		case 1010:
			result = String.format("(SYS_TO_BACKGROUND){Page:%s,Resident:%sms", page,arg1);
			break;
		}		
		return result;
	}
}
