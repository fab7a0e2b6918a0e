package com.taobao.statistic.core.uninit;

import com.taobao.statistic.core.StatisticCoreEngine;

import org.garnevio.android.library.chain.ChainTask;
import org.garnevio.android.utils.StringUtils;

public class UninitCommitTask extends ChainTask {

	private StatisticCoreEngine core = null;

	public UninitCommitTask(StatisticCoreEngine core) {
		this.core = core;
	}

	@Override
	public boolean check(Object o) {
		return true;
	}

	@Override
	public void execute() {
		// Sets the monitor state before flushing pages and ending the uninit timer.
		this.core.getMonitor().flush(5);
		this.core.getPageTracker().commitRecords();
		this.core.getTimer().commitTrafficEvent(
				"Page_UsertrackUninit");
		if (!this.core.getSwitches().isDebugMode()) {
			// The foreground time is sent as a string, and only outside debug mode.
			this.core.getEventReporter().commitEvent(
					"Page_UsertrackUninit", 1010,
					this.core.getNetworkListener().getForegroundDuration() + "");
		}

		long last = this.core.getNetworkListener().getElapsedSinceLastTime();
		String lastPage = this.core.getNetworkListener().getLastPageName();
		// Fall back to the default page when no last page is known
		if (StringUtils.isEmpty(lastPage) || lastPage.equals("-")) {
			lastPage = "Page_Usertrack";
		}
		// Commits the last page duration under that page's name or the fallback.
		this.core.getEventReporter().commitEvent(lastPage, 1004, last);
	}
}
