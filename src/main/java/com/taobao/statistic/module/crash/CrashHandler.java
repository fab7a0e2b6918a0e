/*
 * Captures uncaught throwables as the JVM default handler once install has run, and keeps a
 * separate tally of caught exceptions. On a crash, buildCrashInfo hashes the full stack trace. If
 * the trace mentions the SDK package, it reports the crash at once; otherwise it returns an Arg
 * that the app's crash listener may replace before it is committed. A daemon thread can be left
 * running, with a listener told about it. Any other crash marks APP_STATUS crashed, uninitializes
 * the SDK, shows a toast, waits, then schedules a counted restart or exits. onCaughException
 * collects entries in crashRecords until commitRecords reports and clears them.
 */
package com.taobao.statistic.module.crash;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.taobao.statistic.APPSTATUS;
import com.taobao.statistic.Arg;
import com.taobao.statistic.TBS;
import com.taobao.statistic.TBS.CrashHandler.OnCrashCaughtListener;
import com.taobao.statistic.TBS.CrashHandler.OnDaemonThreadCrashCaughtListener;
import com.taobao.statistic.TBSSE;
import com.taobao.statistic.core.PreferenceEditor;
import com.taobao.statistic.core.StatisticCoreEngine;
import com.taobao.statistic.core.TbsLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import org.garnevio.android.utils.StringUtils;
import org.garnevio.android.utils.HashUtils;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private StatisticCoreEngine statistic = null;
	private OnCrashCaughtListener crashListener = null;
	private OnDaemonThreadCrashCaughtListener daemonCrashListener = null;
	private OnDaemonThreadCrashCaughtListener daemonThreadCrashListener = null;
	/**
	 * Thread name to listener; the first listener registered for a name is kept and later ones for
	 * that name are ignored.
	 */
	private HashMap namedDaemonListeners = new HashMap();
	Context context = null;
	/**
	 * Stays 0 until withRestart raises it to at least 1.
	 */
	private int restartLimit = 0;
	private PendingIntent restartIntent = null;
	/**
	 * Milliseconds slept before restartOrExit; 0 also suppresses the toast.
	 */
	private int exitDelay = 2000;
	private int restartDelay = 2000;
	private String restartToastMessage = "程序开个小差，正在重新启动";
	private String exitToastMessage = "程序开个小差，正在退出";
	/**
	 * When true, showToast uses restartToastMessage whether or not a restart is scheduled.
	 */
	private boolean customToast = false;
	/**
	 * Keyed by a hash of the truncated stack text, so repeats of one crash share a record.
	 */
	private Hashtable crashRecords = new Hashtable<String, CrashRecord>();
	private Thread.UncaughtExceptionHandler previousHandler = null;
	private boolean disabled = false;
	private boolean continueOnDaemonCrash = false;
	private TBSSE tbsse = null;
	
	public CrashHandler(StatisticCoreEngine engine)
	{
		this.statistic = engine;
		// The handler in place when this object is built is the one restoreDefaultHandler
		// reinstates and the one a turned-off handler delegates to.
		this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	/**
	 * Only the context is kept; showToast and restartOrExit both need it, and crashes reach this
	 * class only after this call.
	 */
	public CrashHandler install(Context appContext, Activity activity , int max_template_count_in_cache, int max_template_count_upload,
			String store_name, int max_db_count)
	{
		this.context = appContext;
	    Thread.setDefaultUncaughtExceptionHandler(this);
	    return this;
	}
	
	public void setDaemonThreadCrashListener(OnDaemonThreadCrashCaughtListener listener)
	{
		this.daemonThreadCrashListener = listener;
	}
	
	public void setSse(TBSSE sse)
	{
		this.tbsse = sse;
	}
	
	/**
	 * Returns the number of records held at the start of the call. Records whose stack mentions
	 * the SDK package go out as event 6002 under "CrashHandler", and all others as event 2 under
	 * "Page_UsertrackUninit", with the repeat count as the third value.
	 */
	public int commitRecords()
	{
		int result = 0;
		
		if(this.crashRecords != null && this.statistic != null)
		{
			Enumeration e = this.crashRecords.keys();
	        result = crashRecords.size();
			if(e != null)
			{
				 while(e.hasMoreElements())
				 {
					 String tabKey = (String)e.nextElement();
					 if(StringUtils.isEmpty(tabKey) == false)
					 {
						 CrashRecord record = (CrashRecord)crashRecords.get(tabKey);
						 if(record != null)
						 {
							if(record.getMessage() != null && record.getMessage().contains("com.taobao.statistic"))
							{
								this.statistic.getEventReporter().commitEvent("CrashHandler", 
									      6002, tabKey, 
									      record.getSummary(), record.getCount(), 
									      "StackTrace=====>" + record.getMessage(),
									      "OperatorHistory=====>" + record.getOperatorHistory());
							}
							else
							{
								this.statistic.getEventReporter().commitEvent("Page_UsertrackUninit", 2, tabKey, 
										record.getSummary(), record.getCount(), 
										"StackTrace=====>" + record.getMessage(),
										"OperatorHistory=====>" + record.getOperatorHistory());
							}
						 }
					 }
				 }
			}
			// Clearing resets counts, so the next call reports only exceptions recorded after this
			// one.
			this.crashRecords.clear();
		}		
		
		return result;
	}
	
	public void restoreDefaultHandler()
	{
		if(this.previousHandler != null)
			Thread.setDefaultUncaughtExceptionHandler(this.previousHandler);
	}
	
	/**
	 * The summary comes from the cause, or from the throwable itself when there is no cause. For
	 * example, "java.lang.IllegalStateException: bad" has no "}:", so it is cut at the first ":"
	 * to give "java.lang.IllegalStateException". Text such as "...ComponentInfo{a/b}:
	 * java.lang.NullPointerException" keeps what follows "}:", trimmed.
	 */
	public void onCaughException(Throwable throwable)
	{
		if(throwable != null)
		{
			Throwable tr = throwable.getCause();
			if(tr == null)
				tr = throwable;
			if(tr != null)
			{
				StackTraceElement[] elts = tr.getStackTrace();
				if(elts != null && elts.length > 0)
				{
					// The header is the outer throwable's text, but the frames joined with "++"
					// come from the cause.
					String threadStackString = throwable.toString();
					
					for(StackTraceElement itr : elts)
					{
						String line = itr.toString();
						threadStackString = threadStackString + "++" + line;
					}
					
					String summary = null;
					StackTraceElement innerElement = elts[0];
					if(innerElement != null)
					{
						summary = tr.toString();
						if(summary != null)
						{
							int index = summary.indexOf("}:");
							
							if ( index > 0 )
							{
								summary = summary.substring(index + 2).trim();
							} else {
								index = summary.indexOf(":");

								if ( index > 0 )
									summary = summary.substring(0, index);
							}
						}
						// The text is truncated before hashing, so the key is computed over
						// exactly the text stored in the record.
						if(threadStackString.length() > 8500)
							threadStackString = threadStackString.substring(0, 8499);
						String threadStackHash = HashUtils.hash(threadStackString);
						String operationHistory = this.statistic.getUploadManager().buildActionSummary();
						
						if(!StringUtils.isEmpty(threadStackHash))
						{
							// A repeat only bumps the count; the summary and action history from
							// the first sighting are kept.
							if(this.crashRecords.containsKey(threadStackHash) == true)
							{
								CrashRecord oldRecord = (CrashRecord)this.crashRecords.get(threadStackHash);
								if(oldRecord != null)
								{
									oldRecord.setCount(oldRecord.getCount() + 1);
								}
							}
							else
							{
								CrashRecord newRecord = new CrashRecord(summary, threadStackString, operationHistory);
								this.crashRecords.put(threadStackHash, newRecord);
							}
						}
					}
				}
			}
		}
	}
	
	
	public void removeDaemonCrashCaughtListener(String name)
	{
		if(!StringUtils.isEmpty(name))
		{
			if(this.namedDaemonListeners.containsKey(name))
				this.namedDaemonListeners.remove(name);
		}
	}
	
	public void setContinueWhenDaemonThreadUncaughException()
	{
		this.continueOnDaemonCrash = true;
	}
	
	public void setOnCrashCaughtListener(OnCrashCaughtListener listener)
	{
		this.crashListener = listener;
	}
	
	public void setOnDaemonCrashCaughtListener(OnDaemonThreadCrashCaughtListener listener)
	{
		this.daemonCrashListener = listener;
	}
	
	/**
	 * A null listener or empty name is ignored, and an existing entry is never overwritten.
	 */
	public void setOnDaemonCrashCaughtListener(String name, OnDaemonThreadCrashCaughtListener listener)
	{
		if(!StringUtils.isEmpty(name) && listener != null)
		{
			if(this.namedDaemonListeners.containsKey(name) == false)
				this.namedDaemonListeners.put(name, listener);
		}
	}

	
	/**
	 * A negative delay is ignored. A non-empty message is stored in restartToastMessage and sets
	 * customToast, so it is shown on both the restart and the exit path.
	 */
	public void setToastStyle(int exitDelay, String exit_message)
	{
		if(exitDelay >= 0)
			this.exitDelay = exitDelay;
		if(StringUtils.isEmpty(exit_message) == false)
		{
			this.restartToastMessage = exit_message;
			this.customToast = true;
		}		
	}
	
	/**
	 * Takes effect only on the non-background path, after the SDK is uninitialized: the crash is
	 * then handed to previousHandler and no toast or restart follows.
	 */
	public void turnOff()
	{
		this.disabled = true;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable throwable)
	{
		if(statistic != null && throwable != null)
		{
			CrashInfo info = buildCrashInfo(throwable);
			// A non-null Arg returned by the app's listener replaces the built one; null falls
			// back to the built values.
			if(info != null && info.isReportable() == true && info.info != null)
			{
				Arg args = null;
				if(this.crashListener != null)
				{
					args = this.crashListener.OnCrashCaught(info.info);
				}
				if(args != null)
				{
					statistic.getEventReporter().commitEvent("CrashHandler", 
							1, args.getObj1(), 
							args.getObj2(), args.getObj3(),
							args.getArgs());
				}
				else if(info.info != null)
					statistic.getEventReporter().commitEvent("CrashHandler", 
							1, info.info.getObj1(), 
							info.info.getObj2(), info.info.getObj3(),
							info.info.getArgs());
			}
			
			if(thread != null)
			{
				// A non-reportable info means buildCrashInfo saw the SDK package and has already
				// committed event 6001.
				boolean shouldUpload = false;
				if(info != null && info.reportable == false)
					shouldUpload = true;
				
				// A daemon thread returns here without exiting the process when the crash came
				// from the SDK, or when setContinueWhenDaemonThreadUncaughException was called.
				if(thread.isDaemon())
				{
					if(shouldUpload)
					{
						if(this.statistic.getSwitches().isDebugMode())
						{
							throwable.printStackTrace();
							TbsLogger.logError(2, "Thread:Uncaugh Exception", "Usertrack has been captured, be sure to pay attention.");
							throwable.printStackTrace();
						}
						if(this.daemonThreadCrashListener != null)
						{
							this.daemonThreadCrashListener.OnDaemonThreadCrashCaught(thread);
						}
						
						return;
					}
					else if(this.continueOnDaemonCrash)
					{
						if(this.statistic.getSwitches().isDebugOrTestMode())
						{
							TbsLogger.logError(1, "Thread: Uncaugh Exception", "Usertrack has been captured, be sure to pay attention.");
							throwable.printStackTrace();
						}
						boolean invoked = false;
						// A listener registered under the thread's name takes precedence; the
						// general daemon listener runs only if none was invoked.
						if(this.namedDaemonListeners.containsKey(thread.getName()))
						{
							OnDaemonThreadCrashCaughtListener listener = (OnDaemonThreadCrashCaughtListener)(this.namedDaemonListeners.get(thread.getName()));
							if(listener != null)
							{
								listener.OnDaemonThreadCrashCaught(thread);
								invoked = true;
							}
						}
						if(invoked == false)
						{
							if(this.daemonCrashListener != null)
								this.daemonCrashListener.OnDaemonThreadCrashCaught(thread);
						}
						
						return;
					}
				}
			}
			
			// Reached by non-daemon threads, a null thread, and daemon crashes that meet neither
			// condition above.
			throwable.printStackTrace();
			
			PreferenceEditor editor = this.statistic.getDataStorage().getCommonDb();
			
			if(editor != null)
			{
				// Committed before any exit, so the crashed status survives the process ending.
				editor.putString("APP_STATUS", APPSTATUS.CRASHED.toString());
				editor.commit();
			}
			
			// Background mode takes the TBSSE path, which exits at once with no toast, delay or
			// restart.
			boolean isSSEInit = this.statistic.getSdkConfig().isBackgroundMode();
			
			this.statistic.getSdkConfig().setCrashed(true);
			
			if(isSSEInit)
			{
				if(tbsse != null)
					tbsse.uninit();
			}
			else
				TBS.uninit();
			
			if(isSSEInit)
				System.exit(1);
			else
			{
				if(this.disabled)
				{
					if(this.previousHandler != null)
						this.previousHandler.uncaughtException(thread, throwable);
					else
						System.exit(1);
				}
				else
				{
					this.showToast();
				
				
					// The sleep keeps the process alive long enough for the toast thread to
					// display its message.
					if(this.exitDelay > 0)
					{
						try
						{
							Thread.sleep(this.exitDelay);
						}
						catch(InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				
					this.restartOrExit(editor);
				}
			}
		}
	}
	
	/**
	 * Captures a PendingIntent that relaunches the activity's current intent. A maxCount of 0 or
	 * less becomes 1, and a negative delay keeps the previous value.
	 */
	public void withRestart(Activity activity, int restartDelay, int maxCount)
	{

		
		if(activity != null)
			this.restartIntent = PendingIntent.getActivity(activity.getBaseContext(), 0, new Intent(activity.getIntent()), 0);
		
		if(maxCount > 0)
			this.restartLimit = maxCount;
		else
			this.restartLimit = 1;
		if(restartDelay >= 0)
			this.restartDelay = restartDelay;
	}
	
	private void restartOrExit(PreferenceEditor editor)
	{
		
		// Without a restart intent or context, the process is killed outright.
		if(this.restartIntent == null || this.context == null || this.statistic == null)
		{
			android.os.Process.killProcess(android.os.Process.myPid()); 
			System.exit(1);
		}
		else
		{	
			int ch_count = 0;

			// With no editor, the count equals the limit, so no restart is scheduled.
			if(editor == null)
				ch_count = this.restartLimit;
			else
				ch_count = editor.getInt("CH_START");

			// With restartLimit 3, stored counts of 0, 1 and 2 each schedule a restart and store
			// 1, 2 and 3. At 3, the key is removed and the app exits. The next crash then reads
			// the count afresh and can restart again.
			if(ch_count < this.restartLimit)
			{
				// schedule a restart of the activity after the delay
				AlarmManager mgr = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + this.restartDelay, this.restartIntent);
				
				if(editor != null)
				{
					ch_count++;
					editor.putInt("CH_START", ch_count);
					editor.commit();
				}
				
				System.exit(1);
			}
			else
			{
				if(editor != null)
				{
					editor.remove("CH_START");
					editor.commit();
				}
				System.exit(1);
			}
		}
	}
	
	/**
	 * Returns null when the cause has no frames. Otherwise the full printed trace, with newlines
	 * turned into "++" and cut to 25099 characters, is hashed to form the key.
	 */
	private CrashInfo buildCrashInfo(Throwable throwable)
	{
		CrashInfo info = null;
	
		if(throwable != null)
		{
			Throwable tr = throwable.getCause();
			if(tr == null)
				tr = throwable;
			if(tr != null)
			{
				StackTraceElement[] elts = tr.getStackTrace();
				if(elts.length > 0 && elts[0] != null)
				{
					String simpleeStackString = tr.toString();
					String longStackString = "";
					StringWriter s = new StringWriter();
					PrintWriter p = new PrintWriter(s);
					try
					{
						throwable.printStackTrace(p);
						longStackString = s.toString();
					}
					catch(Exception e)
					{
					
					}
					finally
					{
						try
						{
							p.close();
							s.close();
						}
						catch(Exception ex)
						{
							
						}
					}
					
					if(StringUtils.isEmpty(longStackString) == false)
						longStackString = longStackString.replaceAll("\n", "++");
					
					int index = simpleeStackString.indexOf("}:");
					if(index > 0)
						simpleeStackString = simpleeStackString.substring(index + 2).trim();
					else {
						index = simpleeStackString.indexOf(":");
						if ( index > 0 )
							simpleeStackString = simpleeStackString.substring(0, index);
					}
					
					//过长的堆栈内容截断
					if(longStackString.length() > 25100)
						longStackString = longStackString.substring(0, 25099);
					String trHash = HashUtils.hash(longStackString);
					
					String operationHistory = this.statistic.getUploadManager().buildActionSummary();
					
					// Both the immediate SDK report and the Arg for the app listener carry this
					// same combined stack-and-history text.
					String args = String.format("StackTrace=====>%sOperatorHistory=====>%s", longStackString, operationHistory);
					
					//统计SDK自身代码引起的崩溃单独上报，不交给应用的监听
					if(longStackString.contains("com.taobao.statistic"))
					{
						// The SDK case leaves info unset, which makes uncaughtException skip its
						// own commit and treat a daemon thread as recoverable.
						this.statistic.getEventReporter().commitEvent("CrashHandler", 
								6001, trHash, 
								simpleeStackString, null, args);
						
						info = new CrashInfo();
						info.setReportable(false);
					}
					else
					{
						info = new CrashInfo();
						info.setReportable(true);
						info.setInfo(new Arg(trHash, simpleeStackString, null, args));
					}
				}
			}
		}
		
		return info;
	}
	
	/**
	 * A toast needs a Looper on the posting thread, so a new thread prepares one and loops. The
	 * loop does not return, and the thread lasts until the process exits.
	 */
	private void showToast()
	{
		if(this.context != null && this.exitDelay > 0)
		{
			// Without a custom message, the wording depends on whether withRestart supplied a
			// restart intent.
			final String toastMessage = this.customToast ? this.restartToastMessage : ((this.restartIntent != null) ? this.restartToastMessage : this.exitToastMessage);
			new Thread() {
				public void run() {
					Looper.prepare();
					if ( context != null ) {
						try {
							Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
						} catch ( Exception e) {
							e.printStackTrace();
						}
					}
					Looper.loop();
				}
			}.start();
	        
		}
	}
}
