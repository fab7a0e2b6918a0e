package com.taobao.statistic.module.format;

import org.garnevio.android.utils.StringUtils;

public class EventParser {

	// fields are separated by "||"; the page is the third field, followed by the code and four arguments
	public static EventRecord parse(String eventRecord){
		// An empty or null input gives null, which EventFormatter turns into an empty string.
		EventRecord event;
		
		if(StringUtils.isEmpty(eventRecord)){
			event = null;
		}else{
			// A limit of 8 keeps any further "||" inside arg4 rather than splitting it off.
			String[] params = eventRecord.split("\\|\\|", 8);
			// The page is decoded here and decoded again by each formatter.
			String eventPage = (params.length > 2)?EventUtils.decodePage(params[2]):"-";
			String eventCode = (params.length > 3)?params[3]:"-";
			String arg1 = (params.length > 4)?params[4]:"-";
			String arg2 = (params.length > 5)?params[5]:"-";
			String arg3 = (params.length > 6)?params[6]:"-";
			String arg4 = (params.length > 7)?params[7]:"-";
			
			event = new EventRecord(eventPage,eventCode,arg1,arg2,arg3,arg4);
		}
		
		return event;
	}
}
