/*
 * Builds the init sequence from four tasks that share one engine and runs them in this order: app
 * key check, upload, connection registration, storage; the finish listener is set as the chain's
 * data.
 */
package com.taobao.statistic.core.init;

import com.taobao.statistic.TBS;
import com.taobao.statistic.core.StatisticCoreEngine;

import org.garnevio.android.library.chain.TaskChain;

public class InitChain {

	private TaskChain chain = null;

	public InitChain(StatisticCoreEngine core, TBS.OnInitFinishListener listener) {
		CheckAppKeyTask task1 = new CheckAppKeyTask(core);
		InitUploadTask task2 = new InitUploadTask(core);
		RegisterConnectionTask task3 = new RegisterConnectionTask(core);
		InitStorageTask task4 = new InitStorageTask(core);

		this.chain = new TaskChain();
		this.chain.addTask(task1).addTask(task2).addTask(task3).addTask(task4)
				.setData(listener);
	}

	public boolean execute() {
		// The result is whatever the chain's run reports.
		return this.chain != null ? this.chain.run() : false;
	}
}
