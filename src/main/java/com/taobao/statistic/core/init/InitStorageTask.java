package com.taobao.statistic.core.init;

import android.os.Environment;

import com.taobao.statistic.TBS;
import com.taobao.statistic.core.StatisticCoreEngine;
import com.taobao.statistic.core.TbsLogger;

import org.garnevio.android.library.chain.ChainTask;
import org.garnevio.android.utils.StringUtils;

/**
 * Clean up an oversized record package, flush events, report the storage
 * state and finish the init chain.
 */
class InitStorageTask extends ChainTask {

	private StatisticCoreEngine core = null;

	public InitStorageTask(StatisticCoreEngine core) {
		this.core = core;
	}

	/**
	 * Mounted gives true, true; read-only gives true, false; any other state is sent upper-cased
	 * with false, false.
	 */
	private void commitStorageState() {
		String state = Environment.getExternalStorageState();

		if (!StringUtils.isEmpty(state)) {
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				this.core.getEventReporter().commitEvent(
						"Page_UsertrackInit",
						6602, true, true);
			} else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
				this.core.getEventReporter().commitEvent(
						"Page_UsertrackInit",
						6602, true, false);
			} else {
				this.core.getEventReporter().commitEvent(
						"Page_UsertrackInit",
						6602,
						false,
						false,
						state.toUpperCase()
				);
			}
		}
	}

	@Override
	public boolean check(Object o) {
		return o != null && o instanceof TBS.OnInitFinishListener;
	}

	@Override
	public void execute() {
		this.core.getTimer().commitAppInit();
		if (!this.core.getSwitches().isDebugMode()) {
			this.core.getEventReporter().commitEvent(
					"Page_UsertrackInit", 1009);
		}
		int size = this.core.getDataMigrator().estimateSize();
		// Records larger than 204800 are dropped entirely before the size is reported and the
		// pending records are flushed.
		if (size > 204800) {
			this.core.getDataMigrator().clearAll();
			TbsLogger.logError(1,
					"ClearAllRecordPackage", "Please be attention.");
		}
		// Reports the size read before any clearing, so it still gives the old size after
		// clearAll.
		this.core.getEventCollector().recordFileSizeOnBoot(size);
		this.core.getEventCollector().flushPendingRecords();
		// A storage state failure is reported without stopping init, so the listener still gets
		// code 0.
		try {
			commitStorageState();
		} catch (Exception e) {
			this.core.getEventReporter().onCaughException(e);
		}
		TBS.OnInitFinishListener listener = (TBS.OnInitFinishListener) this
				.getInput();
		listener.onFinish(0);
	}
}
