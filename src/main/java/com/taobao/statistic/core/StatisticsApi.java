/*
 * Turns app tracking calls (page create, enter, leave and destroy, control clicks, exposures and
 * hides, downloads, pushes, searches and others) into numbered events and sends them through one
 * pipeline. Every public event method calls commitEvent, which converts the arguments to strings,
 * hands them to recordEvent with the running event counter and then advances the counter.
 * recordEvent normalizes the page name and empty arguments and drops events that background mode
 * forbids. It passes each accepted event to the upload manager and, unless a control event is
 * rejected, to the reporter, with a separate control path that builds a control name and merges
 * page key-values. Page transitions also keep foreground and background state in the shared engine
 * and the common preference store in step, and may trigger uploads.
 */
package com.taobao.statistic.core;

import android.app.Activity;
import android.content.ComponentName;

import com.taobao.statistic.APPSTATUS;
import com.taobao.statistic.TBS;

import org.garnevio.android.utils.ActivityUtils;
import org.garnevio.android.utils.AndroidVersion;
import org.garnevio.android.utils.ObjectValues;
import org.garnevio.android.utils.StringUtils;

import java.net.URLEncoder;

public class StatisticsApi {
	/**
	 * Sequence number handed to recordEvent; commitEvent passes the current value and then
	 * increments it, so the first event gets 0. It advances for every positive event id, even when
	 * recordEvent later drops the event.
	 */
	private long eventCounter = 0;	
	/**
	 * Shared engine through which every method reaches config, listener, storage, uploader and
	 * reporter; set once in the constructor.
	 */
	private StatisticCoreEngine components = null;
	public StatisticsApi(StatisticCoreEngine components) {
		this.components = components;
	}
	
	/**
	 * Moves the app into the background when the screen is off, but only if it is not already
	 * there, so repeated calls do nothing after the first. It records 1010 with the foreground
	 * duration on "Page_Usertrack", commits traffic, saves status SCREEN_OFF and calls saveState
	 * last. In background mode recordEvent drops the 1010 event, yet the status and flags still
	 * change.
	 */
	private void handleScreenOff() {
		if(!components.getSdkConfig().isAppInBackground()){
			commitEvent("Page_Usertrack",1010, components.getNetworkListener().getForegroundDuration(),null,null,null);
			components.getTimer().commitTrafficEvent("Page_Usertrack");
			
			// The common store may be null; the status write is then skipped while the flag
			// changes below still happen.
			PreferenceEditor editor = components.getDataStorage().getCommonDb();
			if(editor!=null){
				editor.putString("APP_STATUS",APPSTATUS.SCREEN_OFF.toString());
				editor.commit();
			}
			components.getNetworkListener().onBackground();
			components.getSdkConfig().setAppInBackground(true);
			
			saveState();
		}
	}

	/**
	 * Triggers an upload of type 8, then commits the common store again; used after both
	 * screen-off and leaving the app.
	 */
	private void saveState() {
		triggerUpload(8);
		PreferenceEditor preferenceEditor = components.getDataStorage().getCommonDb();
		if (preferenceEditor!=null) {
			preferenceEditor.commit();
		}
	}
	
	/**
	 * A session has a server time now: the session line is written once, then the events kept
	 * while waiting for the time are recorded.
	 */
	public void onSessionStart() {
		components.getNetworkListener().initSession();
		components.getReporter().writePending();
	}

	/**
	 * Events are recorded on the caller's thread; there is no dispatch thread to restart.
	 */
	public void restart() {
	}

	/**
	 * Forwards the trigger type to the timer; this class passes 8 from saveState and 9 on the
	 * first page enter.
	 */
	public void triggerUpload(int triggerType){
		components.getTimer().onBatchSizeChanged(triggerType);
	}
	
	public void setToastStyle2(int idResource, String text) {
		components.getPageTracker().setToastStyle(idResource, text);
	}
	
	/**
	 * Core of every event. The eventCounter parameter shadows the field and carries the value
	 * commitEvent read. Steps: trim, filter by background mode, resolve the page name, default
	 * empty args to "-", pass to the upload manager, then take either the plain reporter path or
	 * the control path.
	 */
	void recordEvent(long eventCounter, String pageName, int eventId,String arg1,String arg2,String arg3,String... kvs) {
		if (!StringUtils.isEmpty(pageName)) {
			pageName = pageName.trim();
		}
		
		if (!StringUtils.isEmpty(arg1)) {
			arg1 = arg1.trim();
		}
		
		if (!StringUtils.isEmpty(arg2)) {
			arg2 = arg2.trim();
		}
		
		if (!StringUtils.isEmpty(arg3)) {
			arg3 = arg3.trim();
		}

		// page events are not allowed in background mode
		if(components.getSdkConfig().isBackgroundMode() && ((eventId >= 2000 && eventId <= 3000) || (eventId==1010) || (eventId==1009))){
			if(components.getSwitches().isDebugMode()){
				TbsLogger.logError(1, "EventID is not permitted in background mode[TBSSE].", "Buried in background mode, does not allow page event.");
			}
			return;
		}

		// Only null falls back to the current page name; an empty string passes on and is rejected
		// below as undefined.
		if (pageName == null) {
			pageName = components.getNetworkListener().getCurrentPageName();
		}
		
		// pageNameLogStore is the name written to the log; pageName keeps the caller's form for
		// the key-value lookup in the control path.
		String pageNameLogStore = pageName;
		// names starting with "com." are page keys and are resolved to their page names
		if(!StringUtils.isEmpty(pageNameLogStore) && pageNameLogStore.startsWith("com.") && !pageNameLogStore.startsWith("Page_"))
			pageNameLogStore = components.getNetworkListener().getPageUrl(pageNameLogStore);
		// Example: "Home" becomes "Page_Home"; "Page_Home" and "-" stay as they are. A "com." key
		// whose lookup returned "Detail" also becomes "Page_Detail".
		if(!StringUtils.isEmpty(pageNameLogStore) && !pageNameLogStore.equals("-") && !pageNameLogStore.startsWith("Page_"))
			pageNameLogStore = "Page_"+pageNameLogStore;

		if (!StringUtils.isEmpty(pageNameLogStore) && !pageNameLogStore.equals("-")) {
			// In debug mode the part after the first underscore is checked, so "Page_Home" checks
			// "Home"; a name starting with "_" is not checked at all.
			if(components.getSwitches().isDebugMode()){
				if(pageNameLogStore.contains("_")){
					int idx = pageNameLogStore.indexOf('_');
			    	if( idx > 0 ){
			    		components.getLogStore().checkPageName(pageNameLogStore.substring(idx+1));
			    	}
			    }else{
			    	components.getLogStore().checkPageName(pageNameLogStore);
			    }
			}
		}else{
			// An empty or "-" name ends the event here without recording it; the error is logged
			// only in debug mode and outside background mode.
			if(components.getSwitches().isDebugMode()){
				if(!components.getSdkConfig().isBackgroundMode()){
					TbsLogger.logError(1, "PageNameUndefinedException", String.format("Please call create(TBS.Page.create) method first.(EentID:%s,arg1:%s,arg2:%s,arg3:%s)",eventId,arg1,arg2,arg3));
				}
			}
			return;
		}
		
		// Empty arguments are sent as "-", so later checks compare with "-" rather than null.
		String newArg1 = null;
		String newArg2 = null;
		String newArg3 = null; 
		if(StringUtils.isEmpty(arg1)){
			newArg1 = "-";
		}else{
			newArg1 = arg1;
		}
		if(StringUtils.isEmpty(arg2)){
			newArg2 = "-";
		}else{
			newArg2 = arg2;
		}
		if(StringUtils.isEmpty(arg3)){
			newArg3 = "-";
		}else{
			newArg3 = arg3;
		}
		
		// Every event that gets this far reaches the upload manager, including control events
		// rejected just below for a missing control name.
		components.getUploadManager().recordAction(pageNameLogStore, eventId, newArg1, newArg2, newArg3, kvs);
		// Only 2100..2200 ids that carry every bit of 0x834 (decimal 2100) take the control path.
		// Example: 2101 is 0x835 and 2102 is 0x836, so (id & 0x834) == 2100 and they are control
		// events, while 2003 or 1010 go straight to recordEvent().
		if((eventId > 2200 || eventId < 2100) || (eventId & 0x834) != 2100) {
			components.getReporter().recordEvent(eventCounter, pageNameLogStore, eventId, newArg1, newArg2, newArg3, kvs);
		} else {
			// Control events need a control name in arg1; "-" here means the caller passed
			// nothing.
			if(StringUtils.isEmpty(newArg1) || newArg1.equals("-")){
				TbsLogger.logError(1, "ControlNameUndefinedException", "The controls buried point, check the transmission control name is the empty value or '-'");
				return;
			} else {
				// As with page names, debug mode checks only the part after the first dash, so
				// "Btn-Buy" checks "Buy".
				if(components.getSwitches().isDebugMode()){
					if(newArg1.contains("-")){
						int dashIndex = newArg1.indexOf('-');
				    	if( dashIndex > 0 ){
				    		components.getLogStore().checkControlName(newArg1.substring(dashIndex+1));
				    	}
				    }else{
				    	components.getLogStore().checkControlName(newArg1);
				    }
				}
			}
			// A control name ending in "-" was built from an empty second part, e.g. "Btn-" from
			// controlClick with an empty id; it has already reached the upload manager but is not
			// reported.
			if(newArg1.endsWith("-")) {
				return;
			}
			// Example: page "Page_Home" and arg1 "Btn-Buy" give "Page_Home_Btn-Buy". The caller's
			// arg2 is replaced by the last control name, or "-" when there is none.
			String controlName = pageNameLogStore + "_" + newArg1;
			String referPage = components.getNetworkListener().getLastControlName();
			if(StringUtils.isEmpty(referPage)){
				referPage = "-";
			}
			String pageKvs[] = null;
			// Page key-values are looked up by the caller's page name: directly for a "com." key,
			// otherwise only when it equals the current page name; any other name gets just the
			// caller's kvs.
			if(pageName!=null){
				if(pageName.startsWith("com."))
					pageKvs = components.getNetworkListener().getKeyedValues(pageName);
				else 
					if(pageName.equals(components.getNetworkListener().getCurrentPageName()))
						pageKvs = components.getNetworkListener().getKeyedValues(components.getNetworkListener().getCurrentPageName());
			}
			if(pageKvs!=null){
		    	pageKvs = components.getNetworkListener().buildKvPairs(pageKvs);
		    	if(pageKvs!=null){
		    		// The caller's kvs come first and the page's pairs follow; with no caller kvs
		    		// the built page pairs are used alone.
		    		if(kvs!=null){
		    			String mergedKvs[] = new String[kvs.length + pageKvs.length];
			    		System.arraycopy(kvs, 0, mergedKvs, 0, kvs.length);
			    		System.arraycopy(pageKvs, 0, mergedKvs, kvs.length, pageKvs.length);
			    		pageKvs=mergedKvs;
			    	}
		    	}else{
		    		pageKvs = kvs;
		    	}
		    }else{
		    	pageKvs = kvs;
		    }
			// After reporting, this control becomes the last control name, which the next control
			// event and enterPage read as their reference.
			components.getReporter().recordEvent(eventCounter, pageNameLogStore, eventId, controlName, referPage, newArg3, pageKvs);
			components.getNetworkListener().setLastControlName(controlName);
			
		}
	}

	public void restartActivity(final Activity activity, final int toastIcon, final int delay) {
		components.getPageTracker().withRestart(activity,toastIcon,delay);
	}

    /**
     * Registers pageKey against the name with "Page_" added when missing, then records 2003 on
     * that name. Example: createPage("com.app.Home", "Home") registers "Page_Home". An empty key,
     * or an empty or "-" name, only logs an error.
     */
    public void createPage(String pageKey, String pageName) {
        if (!StringUtils.isEmpty(pageKey)) {
            if (!StringUtils.isEmpty(pageName) && !pageName.equals("-")) {
                String pageNameWithPrefix = pageName;
                if(!pageNameWithPrefix.startsWith("Page_"))
                    pageNameWithPrefix="Page_"+pageName;

                components.getNetworkListener().registerPage(pageKey, pageNameWithPrefix);
                commitEvent(pageNameWithPrefix,2003,null,null,null,null);
            } else {
                TbsLogger.logError(1, "PageNameUndefinedException", String.format("Please check PageKey corresponding page has defined(PageKey:%s).",pageKey));
            }
        } else {
            TbsLogger.logError(1, "PageKeyUndefinedException", "Please check page Key passed to the create method is empty");
        }
	}
	
	/**
	 * Delegates with kvs null to the varargs overload below.
	 */
	public void controlClick(final String pageKey, final String controlId, final int buttonType, final boolean excuteImmediately) {
		controlClick(pageKey, controlId, buttonType, false, null);
	}

	/**
	 * The control name is pageKey + "-" + controlId and the event goes to the current page with id
	 * 2102; buttonType becomes arg3. recordEvent replaces the arg2 given here with the last
	 * control name itself.
	 */
	public void controlClick(final String pageKey, final String controlId, final int buttonType, final boolean excuteImmediately, final String... kvs) {
		String controlName = pageKey + "-" + controlId;
		commitEvent(components.getNetworkListener().getCurrentPageName(),2102,controlName,components.getNetworkListener().getLastControlName(),buttonType,kvs);
	}

	public void controlClick(final String pageKey, final String pageName, final String controlId, final int buttonType, final boolean excuteImmediately) {
		controlClick(pageKey, pageName, controlId, buttonType, false, null);
	}

	/**
	 * Here pageKey is used as the page argument, so a "com." key is resolved to its page name in
	 * recordEvent, and controlId alone is the control name.
	 */
	public void controlClick(final String pageKey, final String pageName, final String controlId, final int buttonType, final boolean excuteImmediately, final String... kvs) {
		commitEvent(pageKey,2102,controlId,components.getNetworkListener().getLastControlName(),buttonType,kvs);
	}

	public void controlExpose(final String pageKey, final String controlId, final String exposureParam, final boolean excuteImmediately) {
		controlExpose(pageKey, controlId, exposureParam, false, null);		
	}

	/**
	 * Records 2101 on pageKey with controlId + "-" + exposureParam as the control name; an empty
	 * exposureParam yields a name ending in "-", which recordEvent does not report.
	 */
	public void controlExpose(final String pageKey, final String controlId, final String exposureParam, final boolean excuteImmediately, final String... kvs) {
		String controlPoint = controlId + "-" + exposureParam;
		commitEvent(pageKey,2101,controlPoint,null,null,kvs);
	}

	public void controlExpose(final String pageKey, final String exposureParam, final boolean excuteImmediately) {
		controlExpose(pageKey, exposureParam, false, null);	
	}

	/**
	 * Same as above, but pageKey forms the first part of the control name and the event goes to
	 * the current page.
	 */
	public void controlExpose(final String pageKey, final String exposureParam, final boolean excuteImmediately, final String... kvs) {
		String controlPoint = pageKey + "-" + exposureParam;
		commitEvent(components.getNetworkListener().getCurrentPageName(),2101,controlPoint,null,null,kvs);
	}

	/**
	 * Enters a page: validates, leaves the page still open, works out the referring page, records
	 * 2001, and triggers an urgent upload while the first-page-enter flag is set. The name gets
	 * "Page_" when missing.
	 */
	public void enterPage(final String pageKey, final String pageNameOld, String... kvs) {
		if(!StringUtils.isEmpty(pageNameOld) && !pageNameOld.equals("-")){
			String pageNameNew = pageNameOld;
			if(pageNameNew.startsWith("Page_") ==  false) pageNameNew = "Page_" + pageNameOld;

			// Checked after the name, so an empty key with a valid name still returns here without
			// recording anything.
			if(StringUtils.isEmpty(pageKey)){
				TbsLogger.logError(1, "PageKeyUndefinedException", "Please check the enter method passed the name of the page is empty value or '-'");
				return;
			}
			// leave the current page first if it was not left before entering another one
			if(!StringUtils.isEmpty(components.getNetworkListener().getCurrentPageName())){
				// The current page name is compared with pageKey; when they differ and the page
				// was not left, leavePage runs with it, so its 2002 is recorded before this page's
				// 2001.
				String exitPage = components.getNetworkListener().getCurrentPageName();
				if(components.getNetworkListener().isCurrentPageLeft() == false && ( !pageKey.equals(exitPage))){
					leavePage(exitPage);
				}
			}
			String referPage = null;
			// Re-entering the previous page key reuses its stored refer page; otherwise the refer
			// page is the current page name, read before onPageEnter is called below.
			if(components.getNetworkListener().getPreviousPageKey().equals(pageKey)){
				referPage = components.getNetworkListener().getPreviousReferPage();
			}else{
				referPage = components.getNetworkListener().getCurrentPageName();
			}
			if(StringUtils.isEmpty(referPage)){
				referPage = "-";
			}
			// The reference control is the last control name, e.g. the value set by goBack, or "-"
			// when there is none.
			String referArg1 = components.getNetworkListener().getLastControlName();
			if(StringUtils.isEmpty(referArg1)){
				referArg1 = "-";
			}
			components.getNetworkListener().onPageEnter(pageKey, pageNameNew);
			String pageKvs[] = components.getNetworkListener().getKeyedValues(pageKey);
			// Merged as in recordEvent: caller kvs first, then the page's built pairs.
			if(pageKvs!=null){
		    	pageKvs = components.getNetworkListener().buildKvPairs(pageKvs);
		    	if(pageKvs!=null){
		    		if(kvs!=null){
			    		String mergedKvs[] = new String[kvs.length + pageKvs.length];
			    		System.arraycopy(kvs, 0, mergedKvs, 0, kvs.length);
			    		System.arraycopy(pageKvs, 0, mergedKvs, kvs.length, pageKvs.length);
			    		kvs = mergedKvs;
		    		}else
		    			kvs = pageKvs;
		    	}	
		    }
			// Returning from the background outside background mode records 2001 on the current
			// page with "Page_Background" as refer, then 1009, saves status RUNNING and switches
			// the listener and flag to foreground. Otherwise a normal 2001 carries the refer page
			// worked out above.
			if(components.getSdkConfig().isAppInBackground() && components.getSdkConfig().isBackgroundMode()==false){
				commitEvent(components.getNetworkListener().getCurrentPageName(), 2001, "Page_Background", referArg1, null, kvs);
				
				if(StringUtils.isEmpty(components.getNetworkListener().getCurrentPageName())){
					// With no current page, 1009 goes to "Page_Usertrack".
					commitEvent("Page_Usertrack", 1009, null, null, null, null);
				}else{
					commitEvent(components.getNetworkListener().getCurrentPageName(), 1009, null, null, null, null);
				}
				
				PreferenceEditor editor = components.getDataStorage().getCommonDb();
				if(editor!=null){
				   editor.putString("APP_STATUS",APPSTATUS.RUNNING.toString());
				   editor.commit();
				}
				components.getNetworkListener().onForeground();
				components.getSdkConfig().setAppInBackground(false);
			}
			else{
				commitEvent(pageNameNew, 2001, referPage, referArg1, null, kvs);
			}
			// Clearing the flag here makes later enters skip the type 9 upload.
			if(components.getSdkConfig().isFirstPageEnter()){
				TbsLogger.logInfo(1, "Upload", "Urgent(First Page Enter)");
				triggerUpload(9);
				components.getSdkConfig().setFirstPageEnter(false);
			}
		}else
			TbsLogger.logError(1, "PageNameUndefinedException", String.format("Please call create(TBS.Page.create) method first.(PageKey:%s)",pageKey));
	}

	/**
	 * Resolves the page name from the key; if none is registered, the other overload logs a
	 * PageNameUndefinedException.
	 */
	public void enterPage(String pageKey, String... kvs) {
		if(StringUtils.isEmpty(pageKey) || pageKey.equals("-")){
			TbsLogger.logError(1, "PageKeyUndefinedException", "Please check the page key is empty or '-'.");
			return;
		}
		String pageName = components.getNetworkListener().getPageUrl(pageKey);
		enterPage(pageKey, pageName, kvs);
	}

	public void controlHide(final String pageKey, final String pageName, final String params, final boolean excuteImmediately) {
		controlHide(pageKey, pageName, params, false, null);
	}

	/**
	 * Records 2103 on pageKey with params as the control name.
	 */
	public void controlHide(final String pageKey,final String pageName, final String params, final boolean excuteImmediately, final String... kvs) {
		commitEvent(pageKey,2103,params,null,null,kvs);
	}

	public void controlHide(final String pageKey, final String params, final boolean excuteImmediately) {
		controlHide(pageKey, params, false, null);
	}

	/**
	 * Builds the control name pageKey + "-" + params and records 2103 on the current page.
	 */
	public void controlHide(final String pageKey, final String params, final boolean excuteImmediately, final String... kvs) {
		String controlPoint = pageKey + "-" + params;
		commitEvent(components.getNetworkListener().getCurrentPageName(),2103,controlPoint,null,null,kvs);
	}

	/**
	 * Leaves a page. The event is recorded only when onPageLeave returns true, and carries the
	 * time since the last visit as arg1. When the top activity belongs to another package the app
	 * is also moved to the background. The screen-off check at the end runs even for an empty key,
	 * but not after the return for an undefined name.
	 */
	public void leavePage(final String pageKey, String... kvs) {
		if(!StringUtils.isEmpty(pageKey)){
			String pageName = components.getNetworkListener().getPageUrl(pageKey);
			if(StringUtils.isEmpty(pageName) || pageName.equals("-")){
				TbsLogger.logError(1, "PageNameUndefinedException", String.format("Please call create(TBS.Page.create) method first.(PageKey:%s).", pageKey));
				return;
			}else{
				// the app is left when an activity of another package is on top
				boolean leavePage = false;
				// A null top activity counts as staying in the app.
				ComponentName topActivity = ActivityUtils.getTopActivity(components.getContext());
				if(topActivity!=null && !topActivity.getPackageName().equals(components.getContext().getPackageName())){
					leavePage = true;
				}
				
				if(components.getNetworkListener().onPageLeave(pageKey)){
					long enterTime = components.getNetworkListener().getSinceLastVisit(pageKey);
					String pageKvs[] = components.getNetworkListener().getKeyedValues(pageKey);
					if(pageKvs!=null){
				    	pageKvs = components.getNetworkListener().buildKvPairs(pageKvs);
				    	if(pageKvs!=null){
				    		if(kvs!=null){
					    		String mergedKvs[] = new String[kvs.length + pageKvs.length];
					    		System.arraycopy(kvs, 0, mergedKvs, 0, kvs.length);
					    		System.arraycopy(pageKvs, 0, mergedKvs, kvs.length, pageKvs.length);
					    		kvs = mergedKvs;
				    		}else
				    			kvs = pageKvs;
				    	}	
				    }
					if(leavePage){
						// A non-positive time means no enter was recorded for this key, so only an
						// error is logged.
						if(enterTime > 0){
							commitEvent(pageName, 2002, ""+enterTime, null, null, kvs);
						}else{
							TbsLogger.logError(1, "Method is not called Exception", String.format("Please call TBS.Page.enter first(PageKey:%s).", pageKey));
						}
						
						// In background mode the page leave is still recorded but the app state
						// stays unchanged. Otherwise this mirrors handleScreenOff with status
						// IN_BACKGROUND, except that 1010 goes to this page's name.
						if(components.getSdkConfig().isBackgroundMode()==false){
							commitEvent(pageName, 1010, components.getNetworkListener().getForegroundDuration(), null, null, null);
							components.getTimer().commitTrafficEvent("Page_Usertrack");
							
							PreferenceEditor editor = components.getDataStorage().getCommonDb();
							if(editor!=null){
								editor.putString("APP_STATUS",APPSTATUS.IN_BACKGROUND.toString());
								editor.commit();
							}
							components.getNetworkListener().onBackground();
							components.getSdkConfig().setAppInBackground(true);
							
							saveState();
						}
						
					}else{
						if(enterTime > 0){
							commitEvent(pageName, 2002, ""+enterTime, null, null, kvs);
						}else{
							TbsLogger.logError(1, "Method is not called Exception",String.format("Please call TBS.Page.enter first(PageKey:%s).", pageKey));
						}
					}
				}
			}
		}else
			TbsLogger.logError(1, "PageKeyUndefinedException", "Please check page Key passed to the leave method is empty");

        // Applies after any leave, whether or not the app was left; handleScreenOff itself does
        // nothing if the app is already in the background, e.g. after the branch above.
        if(AndroidVersion.getSdkInt() >= 7
                && AndroidVersion.isScreenOff(components.getContext())){
            handleScreenOff();
        }
	}

	/**
	 * Records 2004 with the page lifetime when markCompletedPage returns true; like leavePage it
	 * then checks the screen, except after an undefined name.
	 */
	public void destroyPage(final String pageKey, final String... kvs) {
		if(!StringUtils.isEmpty(pageKey)){
			String pageName = components.getNetworkListener().getPageUrl(pageKey);
			if(StringUtils.isEmpty(pageName) || pageName.equals("-")){
				TbsLogger.logError(1, "PageNameUndefinedException", String.format("Please call create(TBS.Page.create) method first.(PageKey:%s).", pageKey));
				return;
			}else{
				// Lifetime must be read before markCompletedPage, which may clear it.
				long enterTime = components.getNetworkListener().getSinceFirstVisit(pageKey);
				
				if(components.getNetworkListener().markCompletedPage(pageKey)){
					if(enterTime > 0){
						commitEvent(pageName, 2004, enterTime, null, null, kvs);
					}else{
						TbsLogger.logError(1, "Method is not called Exception", String.format("Please call TBS.Page.enter first(PageKey:%s).", pageKey));
					}
				}
			}
		}else
			TbsLogger.logError(1, "PageKeyUndefinedException", "Please check page Key passed to the destroy method is empty");

        if(AndroidVersion.getSdkInt() >= 7
                && AndroidVersion.isScreenOff(components.getContext())){
            handleScreenOff();
        }
	}

	/**
	 * The overloads without a page name pass null, which recordEvent replaces with the current
	 * page name.
	 */
	public void commitEvent(int eventId) {
		commitEvent(eventId, null, null, null, null);
	}

	public void commitEvent(int eventId, Object arg1) {
		commitEvent(eventId, arg1, null, null, null);
	}

	public void commitEvent(int eventId, Object arg1, Object arg2) {
		commitEvent(eventId, arg1, arg2, null, null);
	}

	public void commitEvent(int eventId, Object arg1, Object arg2, Object arg3) {
		commitEvent(eventId, arg1, arg2, arg3, null);
	}

	public void commitEvent(int eventId, Object arg1, Object arg2, Object arg3, final String... kvs) {
		commitEvent(null, eventId, arg1, arg2, arg3, kvs);
	}

	public void commitEvent(String pageName, int eventId) {
		commitEvent(pageName, eventId, null, null, null, null);
	}

	public void commitEvent(String pageName, int eventId, Object arg1) {
		commitEvent(pageName, eventId, arg1, null, null, null);
	}

	public void commitEvent(String pageName, int eventId, Object arg1, Object arg2) {
		commitEvent(pageName, eventId, arg1, arg2, null, null);
	}

	public void commitEvent(String pageName, int eventId, Object arg1, Object arg2, Object arg3) {
		commitEvent(pageName, eventId, arg1, arg2, arg3, null);
	}

	/**
	 * Ids of zero or below are ignored and do not advance the counter. Each argument is turned
	 * into a string before recordEvent; the counter is read before the call and incremented after
	 * it.
	 */
	public void commitEvent(String pageName, int eventId, Object arg1, Object arg2, Object arg3, final String... kvs) {
		if (eventId > 0) {
			recordEvent(eventCounter, pageName, eventId, ObjectValues.asString(arg1), ObjectValues.asString(arg2), ObjectValues.asString(arg3), kvs);
			this.eventCounter += 1;
		}
	}

	/**
	 * Checks run in order and the first failure only logs. Accepted downloads record 4008 on
	 * "Page_Usertrack" with id, size and time as args and four key-values; e.g. result true gives
	 * "continue=true".
	 */
	public void download(final String category, final String id, final long totalSize, final long timeCosted, final String url, final String localPath, final boolean result) {
		if(StringUtils.isEmpty(category) || category.equals("-")){
			TbsLogger.logError(1, "Category Name Error", "The download category can not be empty or '-'.");
		}else if(StringUtils.isEmpty(id) || id.equals("-")){
			TbsLogger.logError(1, "Item ID Error", "The download item id can not be empty or '-'.");
		}else if(totalSize < 0){
			TbsLogger.logError(1, "Size Format Error", "The size of the download content can not be less than 0.");
		}else if(timeCosted < 0){
			TbsLogger.logError(1, "Time Format Error", "Download time consumption can not be less than 0.");
		}else{
			commitEvent("Page_Usertrack", 4008, id, totalSize, timeCosted, "start=" + url, "finish=" + localPath, "continue=" + result, "category=" + category);
		}
	}

	/**
	 * Same checks as above, but only the "continue" and "category" key-values are sent.
	 */
	public void download(final String category, final String id, final long size, final long timeCosted, final boolean result) {
		if(StringUtils.isEmpty(category) || category.equals("-")){
			TbsLogger.logError(1, "Category Name Error", "The download category can not be empty or '-'.");
		}else if(StringUtils.isEmpty(id) || id.equals("-")){
			TbsLogger.logError(1, "Item ID Error", "The download item id can not be empty or '-'.");
		}else if(size < 0){
			TbsLogger.logError(1, "Size Format Error", "The size of the content can not be less than 0");
		}else if(timeCosted < 0){
			TbsLogger.logError(1, "Time Format Error", "Download time consumption can not be less than 0");
		}else{
			commitEvent("Page_Usertrack", 4008, id, size, timeCosted, "continue=" + result, "category=" + category);
		}
	}


	public void turnOff2() {
		components.getPageTracker().turnOff();
	}

	/**
	 * Sets a fixed last control name, which the next enterPage reads as its reference control and
	 * the next control event as its refer value.
	 */
	public void goBack() {
		components.getNetworkListener().setLastControlName("Page_Usertrack_Button_SystemBack");
	}

	/**
	 * Resets the listener, clears the upload manager and resets the session tracker, in that
	 * order.
	 */
	public void resetSession() {
		TbsLogger.logInfo(2, "Exec", "resetSessionData");
		components.getNetworkListener().reset();
		components.getUploadManager().clear();
		components.getSessionTracker().reset();
	}

	/**
	 * Adds key-values under key in the listener; page and control events fetch values per page key
	 * through getKeyedValues and append them to the caller's kvs.
	 */
	public void keepKvs(final String key, final String... kvs) {
		components.getNetworkListener().addKeyedValues(key, kvs);
	}

	public void onCaughException(Throwable e) {
		if(components.getPageTracker()!=null){
			components.getPageTracker().onCaughException(e);
		}
	}

	/**
	 * The three push methods differ only in id: 4002 here, 4003 and 4004 below, all on
	 * "Page_Usertrack"; each rejects an empty or "-" category with a log only.
	 */
	public void pushArrive(final String pushCategoryName) {
		if(StringUtils.isEmpty(pushCategoryName) || pushCategoryName.equals("-")){
			TbsLogger.logError(1, "PushArrive", "The pushCategoryName can not be empty or '-'");
		}else{
			commitEvent("Page_Usertrack",4002, pushCategoryName, null, null, null);
		}
	}

	public void pushDisplay(final String pushCategoryName) {
		if(StringUtils.isEmpty(pushCategoryName) || pushCategoryName.equals("-")){
			TbsLogger.logError(1, "PushDisplay", "The pushCategoryName can not be empty or '-'");
		}else{
			commitEvent("Page_Usertrack",4003, pushCategoryName, null, null, null);
		}
	}

	public void pushView(final String pushCategoryName) {
		if(StringUtils.isEmpty(pushCategoryName) || pushCategoryName.equals("-")){
			TbsLogger.logError(1, "PushView", "The pushCategoryName can not be empty or '-'");
		}else{
			commitEvent("Page_Usertrack",4004, pushCategoryName, null, null, null);
		}
	}

	public void putKvs(final String key, final Object value) {
		components.getNetworkListener().putKvs(key, value);
	}

	public void removeDaemonCrashCaughtListener(String identifier){
		components.getPageTracker().removeDaemonCrashCaughtListener(identifier);
	}

	/**
	 * An empty or "-" site becomes "Empty". Only the site is URL-encoded, with the platform
	 * default encoding of the one-argument encode, e.g. "a b" becomes "a+b"; the search words go
	 * as given.
	 */
	public void searchKeyword(final String searchWords, String site) {
		if(StringUtils.isEmpty(site) || site.equals("-")){
			site = "Empty";
		}
		commitEvent("Page_Usertrack",4005, searchWords, URLEncoder.encode(site), null, null);
	}

	/**
	 * Keeps the part before the first "@": "store@v2" becomes "store". An "@" at index 0 leaves
	 * the whole string, and an empty channel is ignored.
	 */
	public void setChannel(String channel) {
		if (!StringUtils.isEmpty(channel)) {
			int index = channel.indexOf("@");
			if (index > 0) {
				components.getSwitches().setChannel(channel.substring(0, index));
			} else {
				components.getSwitches().setChannel(channel);
			}
		}
	}

	public void setContinueWhenDaemonThreadUncaughException(){
		components.getPageTracker().setContinueWhenDaemonThreadUncaughException();
	}

	public void setOnCrashCaughtListener(TBS.CrashHandler.OnCrashCaughtListener onCrashCaughtListener) {
		components.getPageTracker().setOnCrashCaughtListener(onCrashCaughtListener);
	}

	public void setOnDaemonCrashCaughtListener(TBS.CrashHandler.OnDaemonThreadCrashCaughtListener onDaemonCrashCaughtListener) {
		components.getPageTracker().setOnDaemonCrashCaughtListener(onDaemonCrashCaughtListener);
	}

	public void setOnDaemonCrashCaughtListener(String identifier, TBS.CrashHandler.OnDaemonThreadCrashCaughtListener onDaemonCrashCaughtListener) {
		components.getPageTracker().setOnDaemonCrashCaughtListener(identifier, onDaemonCrashCaughtListener);
	}

	/**
	 * Debug mode enables the page and control name checks and the extra error logs in recordEvent.
	 */
	public void turnDebug() {
		components.getSwitches().setDebugMode(true);
	}

	public void turnOffLogFriendly() {
		components.getSwitches().turnOffLogFriendly();
	}

	public void unKeepKvs(String tag, String... params) {
		components.getNetworkListener().removeKeyedValues(tag, params);
	}

	/**
	 * Negative longitude or latitude is rejected with an info log, not an error, and the first
	 * failing check wins. Accepted coordinates are recorded as arg1 and arg2 of 1005, and a "com."
	 * key is resolved to its page name in recordEvent.
	 */
	public void updateGPSInfo(final String pageKeyOrPageName, final double longitude, final double latitude) {
		if(longitude < 0){
			TbsLogger.logInfo(2, "UpdateGPSInfo", "Longitude not less than 0.");
		}else if(latitude < 0){
			TbsLogger.logInfo(2, "UpdateGPSInfo", "Latitude not less than 0.");
		}else if(StringUtils.isEmpty(pageKeyOrPageName) || pageKeyOrPageName.equals("-")){
			TbsLogger.logInfo(2, "UpdateGPSInfo", "The pageKeyOrPageName can not be empty or '-'.");
		}else{
			commitEvent(pageKeyOrPageName, 1005, longitude, latitude, null, null);
		}
	}
	
	public void updateUserAccount(String uid) {
		components.getNetworkListener().updateUserAccount(uid);
	}
	
	/**
	 * Records 1006 on "Page_Usertrack" with no validation of registerMethod; an empty value
	 * becomes "-" in recordEvent.
	 */
	public void userRegister(final String registerMethod) {
		commitEvent("Page_Usertrack",1006, registerMethod, null, null, null);
	}
	
	/**
	 * The share content is URL-encoded the same way as the search site; the type goes unencoded as
	 * arg1 of 5001.
	 */
	public void weiboShare(final String type, final String shareContent) {
		if(StringUtils.isEmpty(shareContent) || shareContent.equals("-")){
			TbsLogger.logError(1, "WeiboShare", "The shareContent can not be empty or '-'");
		}else{
			commitEvent("Page_Usertrack",5001, type, URLEncoder.encode(shareContent), null, null);
		}
	}
}
