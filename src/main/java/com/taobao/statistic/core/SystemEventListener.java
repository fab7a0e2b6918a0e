/*
 * Routes system callbacks to the engine. A crashed daemon thread is restarted according to its
 * name, an arriving network timestamp starts a new timer session, and a connectivity change passes
 * the access type and network type to the timer.
 */
package com.taobao.statistic.core;

import android.content.Context;

import com.taobao.statistic.TBS;
import com.taobao.statistic.module.timestamp.TimestampListener;

import org.garnevio.android.library.connection.ConnectionListener;
import org.garnevio.android.utils.StringUtils;

public class SystemEventListener implements
		TBS.CrashHandler.OnDaemonThreadCrashCaughtListener, TimestampListener ,ConnectionListener{

	private StatisticCoreEngine sdk = null;

	public SystemEventListener(StatisticCoreEngine sdk) {
		this.sdk = sdk;
	}

	@Override
	public void OnDaemonThreadCrashCaught(Thread thread) {
		if (thread != null) {
			String threadName = thread.getName();
			if (!StringUtils.isEmpty(threadName)) {
				if (threadName.equals("ObjectDispatchThread")) {
					sdk.getEventReporter().restart();
				} else if ((threadName.equals("NetworkTimestampThread"))
						&& (!this.sdk.getSessionManager().isStopped()))
					this.sdk.getSessionManager().restartSyncThread();
			}
		}
	}

	public void flushSession() {
		if ((this.sdk != null) && (this.sdk.getTimer() != null))
			this.sdk.getTimer().flushSession();
	}

	@Override
	public void onTimestamp(long timestamp) {
		TbsLogger.logInfo(2, "OnTimestampArrive Notify", timestamp);
		// Zero and negative timestamps are ignored.
		if ((timestamp > 0L) && (this.sdk != null)
				&& (this.sdk.getTimer() != null))
			this.sdk.getTimer().startNewSession(timestamp);
	}

	@Override
	public void onConnectionChange(Context context, String type,
			String networkType) {
		if ((this.sdk != null) && (this.sdk.getTimer() != null))
			this.sdk.getTimer().setAccessInfo(type, networkType);
	}
}
