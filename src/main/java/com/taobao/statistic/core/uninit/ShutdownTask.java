/*
 * Uninit step that shuts down the session manager, destroys the engine's reporter and then flushes
 * the monitor with code 8, in that order.
 */
package com.taobao.statistic.core.uninit;

import com.taobao.statistic.core.StatisticCoreEngine;

import org.garnevio.android.library.chain.ChainTask;

public class ShutdownTask extends ChainTask {

	private StatisticCoreEngine core = null;

	public ShutdownTask(StatisticCoreEngine core) {
		this.core = core;
	}

	@Override
	public boolean check(Object o) {
		return true;
	}

	@Override
	public void execute() {
		this.core.getSessionManager().shutdown();
		this.core.getReporter().destroy();
		this.core.getMonitor().flush(8);
	}
}
