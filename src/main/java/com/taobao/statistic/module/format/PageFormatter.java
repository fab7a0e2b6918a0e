/*
 * Builds bodies for group-2 codes. Codes 2001 to 2004 report page lifecycle from the decoded page
 * and arg1 or arg2, and codes 2101 to 2103 report control events named from arg1. Unlisted codes
 * return "".
 */
package com.taobao.statistic.module.format;

class PageFormatter {

	static String format(int eventCode,String page,String arg1,String arg2,String arg3,String arg4){
		String result = "";
		switch(eventCode){
		case 2001:
			result = String.format("(PAGE_ENTER){Page:%s,From:%s,By:%s", EventUtils.decodePage(page),arg1,arg2);
			break;
		case 2002:
			result = String.format("(PAGE_LEAVE){Page:%s,Resident:%sms", EventUtils.decodePage(page),arg1);
			break;
		case 2003:
			result = String.format("(PAGE_CREATE){Page:%s,CreateInterval:%sms,SwitchInterval:%sms", EventUtils.decodePage(page),arg1,arg2);
			break;
		case 2004:
			result = String.format("(PAGE_DESTORY){Page:%s,Resident:%sms", EventUtils.decodePage(page),arg1);
			break;
		case 2101:{
				// decodeControlName keeps the text after the last '-', so "list-btnBuy" gives
				// "btnBuy". A value with no '-' after index 0 is kept whole.
				String controlName = EventUtils.decodeControlName(arg1);
				result = String.format("(PAGE_CTL_CLICKED){Page:%s,ControlName:%s", EventUtils.decodePage(page),controlName);
			}
			break;
		case 2102:{
				String controlName = EventUtils.decodeControlName(arg1);
				// The index comes from arg3, and arg2 is not used.
				result = String.format("(PAGE_CTL_ITEM_SELECTED){Page:%s,ControlName:%s,Index:%s", EventUtils.decodePage(page),controlName,arg3);
			}
			break;
		case 2103:{
				String controlName = EventUtils.decodeControlName(arg1);
				result = String.format("(PAGE_CTL_LONG_CLICKED){Page:%s,ControlName:%s", EventUtils.decodePage(page),controlName);
			}
			break;
		}		
		return result;
	}
}
