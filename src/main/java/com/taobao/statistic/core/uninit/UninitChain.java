/*
 * Builds the teardown sequence from seven tasks that share one engine. The run order differs from
 * the variable numbering: clear buffer, commit, unregister connection, incomplete pages, shutdown,
 * background upload, timer stop. No data is set, and every check in these tasks returns true.
 */
package com.taobao.statistic.core.uninit;

import com.taobao.statistic.core.StatisticCoreEngine;

import org.garnevio.android.library.chain.TaskChain;

public class UninitChain {

	private TaskChain chain = null;

	public UninitChain(StatisticCoreEngine core) {
		ClearBufferTask task1 = new ClearBufferTask(core);
		ShutdownTask task2 = new ShutdownTask(core);
		UninitCommitTask task3 = new UninitCommitTask(core);
		UnregisterConnectionTask task4 = new UnregisterConnectionTask(core);
		BackgroundUploadTask task5 = new BackgroundUploadTask(core);
		CommitUncompletePageTask task6 = new CommitUncompletePageTask(core);
		TimerStopTask task7 = new TimerStopTask(core);

		this.chain = new TaskChain();
		this.chain.addTask(task1).addTask(task3).addTask(task4).addTask(task6)
				.addTask(task2).addTask(task5).addTask(task7);
	}

	public boolean execute() {
		return this.chain != null ? this.chain.run() : false;
	}
}
