/*
 * Owns one core engine per resource identifier and drives its lifecycle. setEnvironment must run
 * first, since it stores the context and creates the core. start runs the init chain and records
 * the outcome under APP_STATUS in the common preferences. stop tears the core down and releases
 * the identifier.
 */
package com.taobao.statistic;

import android.content.Context;
import android.util.Log;

import com.taobao.statistic.core.StatisticCoreEngine;
import com.taobao.statistic.core.TbsLogger;
import com.taobao.statistic.core.init.InitChain;
import com.taobao.statistic.core.uninit.UninitChain;
import com.taobao.statistic.core.PreferenceEditor;

import java.util.ArrayList;

class TBSEngine {

	/**
	 * Shared by every instance; an identifier stays listed from construction until stop or
	 * releaseIdentifier removes it.
	 */
	private static ArrayList activeIdentifiers = new ArrayList();
	private boolean started;
	StatisticCoreEngine core;
	private Context context;
	private String resourceIdentifier;

	TBSEngine(String resourceIdentifier) {
		this.started = false;

		this.core = null;

		this.context = null;

		this.resourceIdentifier = "";

		// A duplicate identifier only logs an error; the engine still adopts it, and the list
		// keeps a single entry.
		if (activeIdentifiers.contains(resourceIdentifier)) {
			Log.e("ResourceIdentifier already exists",
					"Check that there is no normal exit Usertrack (uninit) or multiple calls SetEnvironment methods(resourceIdentifier not changed).");
			this.resourceIdentifier = resourceIdentifier;
		} else {
			this.resourceIdentifier = resourceIdentifier;
			activeIdentifiers.add(resourceIdentifier);
		}
	}

	private void createCore(Context context) {
		this.core = new StatisticCoreEngine(context, this.resourceIdentifier);
		this.core.create();
	}

	static void releaseIdentifier(String identifier) {
		if (activeIdentifiers.contains(identifier))
			activeIdentifiers.remove(identifier);
	}

	boolean start() {
		if ((!(this.started)) && (this.context != null)) {
			this.core.logBuildInfo();
			this.core.initSubsystems();
			// With sending disabled, the core stays created but not started, and the method logs
			// -1 and returns false.
			if (this.core.getSdkConfig().isSendEnabled()) {
				if (new InitChain(this.core, new TBS.OnInitFinishListener()
                    {
                        @Override
                        public void onFinish(int resultCode)
                        {
                            // A nonzero code is saved as the init-failure status text followed by
                            // the code in parentheses, e.g. code 3 adds (3).
                            if ((TBSEngine.this.core != null) && (resultCode != 0)) {
                                PreferenceEditor editor = TBSEngine.this.core.getDataStorage().getCommonDb();
                                if (editor != null) {
                                    editor.putString("APP_STATUS",
                                    String.format("%s(%d)", APPSTATUS.INIT_USERTRACK_SDK_FAIL.toString(), resultCode));
                                    editor.commit();
                                }
                            }
                            // The result is logged only while the core and its switches exist, at
                            // info level for 0 and at error level otherwise.
                            if ((TBSEngine.this.core != null) && (TBSEngine.this.core.getSwitches() != null))
                            if (resultCode == 0)
                                TbsLogger.logInfo(1, "TBSEngine(init)", "ResultCode:" + resultCode);
                            else
                                TbsLogger.logError(1, "TBSEngine(init)", "ResultCode:" + resultCode);
                        }
                    }).execute()
                    ) {
                         this.core.init();
                         this.started = true;
                         PreferenceEditor editor = this.core.getDataStorage().getCommonDb();
                         if (editor != null) {
                             editor.putString("APP_STATUS", APPSTATUS.RUNNING.toString());
                             editor.commit();
                         }
                         return true;
                }
				// A failed chain discards the core and context, so setEnvironment has to run again
				// before another start.
				this.core.destroy();
				this.core = null;
				this.started = false;
				this.context = null;
			} else {
				TbsLogger.logInfo(1, "TBSEngine(init)", "ResultCode(init):-1");
			}

		}

		return false;
	}

	StatisticCoreEngine getCore() {
		return this.core;
	}

	boolean isRunning() {
		return this.started;
	}

	void setEnvironment(Context context) {
		// Only the first non-null context is kept; later calls are ignored while one is held.
		if (this.context != null)
			return;
		if (context == null)
			Log.e("SetEnvironment", "TBSEngine:Fail(context is null).");
		else {
			this.context = context;
			createCore(context);
		}
	}

	void stop() {
		if (isRunning()) {
			this.core.getSdkConfig().endSession();
			this.core.stopTasks();
			new UninitChain(this.core).execute();
			PreferenceEditor editor = this.core.getDataStorage().getCommonDb();
			String appStatus = "";
			if (editor != null)
				appStatus = editor.getString("APP_STATUS");
			// A recorded crash or init-failure status is kept instead of being overwritten with
			// STOPPED.
			if ((!(appStatus.equals(APPSTATUS.CRASHED.toString()))) &&
					(!(appStatus
							.equals(APPSTATUS.INIT_USERTRACK_SDK_FAIL.toString()))))
				if (editor != null) {
					editor.putString("APP_STATUS",
							APPSTATUS.STOPPED.toString());
					editor.commit();
				}
			this.core.uninit();
			this.core.destroy();
		}
		if (activeIdentifiers.contains(this.resourceIdentifier)) {
			activeIdentifiers.remove(this.resourceIdentifier);
		}
		this.context = null;
		this.core = null;
		this.started = false;

		releaseIdentifier(this.resourceIdentifier);
		this.resourceIdentifier = null;
	}
}
