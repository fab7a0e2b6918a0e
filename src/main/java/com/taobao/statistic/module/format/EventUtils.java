package com.taobao.statistic.module.format;

import org.garnevio.android.utils.StringUtils;

public class EventUtils {

	// returns the text after the first '_' up to the next '-', or the whole value when it has no '_' past the start
	public static String decodePage(String page){
		String eventPage = "";
		
		if(!StringUtils.isEmpty(page)){
			int start = page.indexOf("_");
			// A '_' at index 0 counts as absent, so a value like "_abc" is returned whole.
			if(start > 0){
				int end = page.indexOf("-",start);
				if(end > 0){
					// For example "a_home-x" gives "home", and "a_home" gives "home".
					eventPage = page.substring(start+1,end);
				}else{
					eventPage = page.substring(start+1);
				}
			}else{
				eventPage = page;
			}
		}
		
		return eventPage;
	}
	
	// returns the text after the last '-', or the whole value when it has no '-' past the start
	public static String decodeControlName(String page){
		String controlName = "";
				
		if(!StringUtils.isEmpty(page)){
			int start = page.lastIndexOf("-");
			if(start > 0){
				// Searching from after the last '-' never finds another one, so the else branch is
				// always the one taken.
				int end = page.indexOf("-",start+1);
				if(end > 0){
					controlName = page.substring(start+1,end);
				}else{
					controlName = page.substring(start+1);
				}
			}else{
				controlName = page;
			}
		}
		
		return controlName;
	}
}
