/*
 * Uninit step that asks the page tracker to restore its default handler; it accepts any input and
 * sets no output.
 */
package com.taobao.statistic.core.uninit;

import com.taobao.statistic.core.StatisticCoreEngine;

import org.garnevio.android.library.chain.ChainTask;

public class TimerStopTask extends ChainTask {

	private StatisticCoreEngine core = null;

	public TimerStopTask(StatisticCoreEngine core) {
		this.core = core;
	}

	@Override
	public boolean check(Object o) {
		return true;
	}

	@Override
	public void execute() {
		this.core.getPageTracker().restoreDefaultHandler();
	}
}
