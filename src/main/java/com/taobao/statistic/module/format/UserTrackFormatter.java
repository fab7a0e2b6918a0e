/*
 * Builds bodies for group-6 codes. 6001 and 6002 give the same bodies as legacy codes 1 and 2,
 * 6003 labels arg1 as Json, and 6601 and 6602 report arg1 to arg3 as labeled values. Other codes
 * return "".
 */
package com.taobao.statistic.module.format;

public class UserTrackFormatter {


	static String format(int eventCode,String page,String arg1,String arg2,String arg3,String arg4){
		String result = "";
		switch(eventCode){
		case 6001:
			result = String.format("(ERROR_UNCAUGHTEXCEPTION){Page:%s,MD5:%s,Exception:%s", EventUtils.decodePage(page),arg1,arg2);
			break;
		case 6002:
			result = String.format("(ERROR_ONCAUGHTEXCEPTION){Page:%s,Md5:%s,Exception:%s,Count:%s", EventUtils.decodePage(page),arg1,arg2,arg3);
			break;
		case 6003:
			result = String.format("(USERTRACK_PERFORMANCE){Page:%s,Json:%s", EventUtils.decodePage(page),arg1);
			break;
		case 6601:
			result = String.format("(USERTRACK_SO_MANAGER){Page:%s,LoadSuccess:%s,LoadBySoManager:%s", EventUtils.decodePage(page),arg1,arg2);
			break;
		case 6602:
			result = String.format("(USERTRACK_SD_CARD_CHECK){Page:%s,IsExist:%s,Writeable:%s,Detail:%s", EventUtils.decodePage(page),arg1,arg2,arg3);
			break;
		}		
		
		return result;
	}
}
