/*
 * Turns one raw event record string into a readable line. format parses the record, and
 * formatEvent picks a group formatter from the code's thousands, then wraps that formatter's body
 * with the code and arg4. Each group formatter must return "" or a body that starts with "(" and
 * leaves its brace open.
 */
package com.taobao.statistic.module.format;

import org.garnevio.android.utils.StringUtils;

public class EventFormatter {
	
	public static String format(String eventItem){
		String formatedEvent = "";
		
		EventRecord eventRecord = EventParser.parse(eventItem); 
		// Empty input parses to null, so format returns "".
		if(eventRecord != null){
			formatedEvent = formatEvent(eventRecord.getPage(),""+eventRecord.getEventCode(),
					eventRecord.getArg1(),eventRecord.getArg2(),eventRecord.getArg3(),eventRecord.getArg4());
		}
		
		return formatedEvent;
	}
	
	private static String formatEvent(String page,String sCode,String arg1,String arg2,String arg3,String arg4){
		String event = "";
		
		int eventCode = Integer.parseInt(sCode);
		// the thousands part of the code selects the event group
		int eventLevel = eventCode/1000;
		
		switch (eventLevel) {
		case 0:
			event = LegacyErrorFormatter.format(eventCode,page,arg1,arg2,arg3,arg4);
			break;
		case 1:
			event = SystemFormatter.format(eventCode,page,arg1,arg2,arg3,arg4);
			break;
		case 2:
			event = PageFormatter.format(eventCode,page,arg1,arg2,arg3,arg4);
			break;
		case 3:
			event = ReservedFormatter.format(eventCode,page, arg1, arg2, arg3, arg4);
			break;
		case 4:
			event = NetworkFormatter.format(eventCode,page,arg1,arg2,arg3,arg4);
			break;
		case 5:
			event = ShareFormatter.format(eventCode,page,arg1,arg2,arg3,arg4);
			break;
			
		case 6:
			event = UserTrackFormatter.format(eventCode,page,arg1,arg2,arg3,arg4);
			break;
		}
		
		// Levels 7 to 19 reach no formatter, so they fall through to the NoMatch body.
		if(eventLevel >= 20 && eventLevel <= 100){
			event = MidRangeFormatter.format(eventCode, page, arg1, arg2, arg3, arg4);
		}else if(eventLevel > 100){
			event = UnknownEventFormatter.format(eventCode,page,arg1, arg2, arg3, arg4);
		}
		
		if(StringUtils.isEmpty(event)){
			event = String.format("(NoMatch){Page:%s,arg1:%s,arg2:%s,arg3:%s",EventUtils.decodePage(page),arg1,arg2,arg3);
		}
		
		// Drops the body's leading "(" and closes the brace. Code 2002 with body
		// "(PAGE_LEAVE){Page:Home,Resident:120ms" and arg4 "a=1" gives
		// "(2002:PAGE_LEAVE){Page:Home,Resident:120ms,Kvs:a=1}".
		event = String.format("(%s:%s,Kvs:%s}", eventCode,event.substring(1),arg4);
		
		return event;
	}
}
