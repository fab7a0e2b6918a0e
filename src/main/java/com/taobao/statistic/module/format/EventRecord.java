/*
 * Holds one parsed event as strings: the page, the code and four arguments. They are set once by
 * the constructor and read through getters, and only the code is converted to an int when read.
 */
package com.taobao.statistic.module.format;

import org.garnevio.android.utils.StringUtils;

public class EventRecord {
	/**
	 * The constructor overwrites each "" default, so every field holds exactly what the caller
	 * passed.
	 */
	String page = "";
	
	String eventCode = "";
	
	String arg1 = "";
	String arg2 = "";
	String arg3 = "";
	String arg4 = "";
	
	public EventRecord(String page, String eventCode, String arg1, String arg2,
			String arg3, String arg4) {
		super();
		this.page = page;
		this.eventCode = eventCode;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
		this.arg4 = arg4;
	}
	
	public String getPage(){
		return page;
	}
	
	public int getEventCode(){
		// An empty code maps to 0; any other non-numeric text, such as the parser's "-" default,
		// also maps to 0.
		try {
			return StringUtils.isEmpty(eventCode)?0:Integer.parseInt(eventCode);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	public String getArg1(){
		return arg1;
	}
	
	public String getArg2(){
		return arg2;
	}
	
	public String getArg3(){
		return arg3;
	}
	
	public String getArg4(){
		return arg4;
	}

}
