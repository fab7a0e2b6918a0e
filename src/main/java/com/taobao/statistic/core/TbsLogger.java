/*
 * Filters engine log messages and forwards them to android.util.Log. Each public method fixes a
 * priority and passes the caller's mode to logWithLevel. logWithLevel drops empty messages or
 * tags, checks the mode against the two static flags, adds the TBSEngine: prefix and picks the Log
 * method.
 */
package com.taobao.statistic.core;

import android.util.Log;

import org.garnevio.android.utils.StringUtils;

public class TbsLogger {


    private static String tagPrefix = "TBSEngine:";

    public static boolean debugEnabled = false;
    public static boolean verboseEnabled = false;
    
    
    
    /**
     * Mode 1 logs when either flag is set, and mode 2 only when debugEnabled is set. A logLevel
     * outside 1 to 5 writes nothing.
     */
    private static void logWithLevel(int logMod,int logLevel,String tag,Object logInfo){
    	String logContent = StringUtils.asString(logInfo);
    	if(StringUtils.isEmpty(logContent))
    		return;
    	if(StringUtils.isEmpty(tag))
    		return;
    	
    	boolean bLog = false;
    	{
    		if(logMod == 1){
    			if(debugEnabled || verboseEnabled){
    				bLog = true;
    			}
    		}else if(logMod == 2){
    			if(debugEnabled){
    				bLog = true;
    			}
    		}else{
    			// any other mode always logs
    			bLog = true;
    		}
    	}
    	
    	if(!bLog)
    		return;
    	
    	// The prefix is added to the message, not to the tag.
    	logContent = tagPrefix + logContent;
    	
    	switch(logLevel){
    	case 1:
    		Log.v(tag, logContent);
    		break;
    	case 2:
    		Log.d(tag, logContent);
    		break;
    	case 3:
    		Log.i(tag, logContent);
    		break;
    	case 4:
    		Log.w(tag, logContent);
    		break;
    	case 5:
    		Log.e(tag, logContent);
    		break;
    	}
    	
    }

    public static void logVerbose(int mod,String tag, Object logInfo) {

        logWithLevel(mod, 1, tag, logInfo);
    }

    public static void logInfo(int mod,String tag, Object logInfo) {
    	logWithLevel(mod, 3, tag, logInfo);
    }

    public static void logWarn(int mod,String tag, Object logInfo) {
    	logWithLevel(mod, 4, tag, logInfo);
    }

    public static void logError(int mod,String tag, Object logInfo) {
    	logWithLevel(mod, 5, tag, logInfo);
    }

}
