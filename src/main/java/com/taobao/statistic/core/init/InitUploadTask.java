/*
 * Init step that does no work of its own: it accepts only a non-null finish listener and hands
 * that same listener on unchanged as its output.
 */
package com.taobao.statistic.core.init;

import com.taobao.statistic.TBS;
import com.taobao.statistic.core.StatisticCoreEngine;
import com.taobao.statistic.module.data.Yolanda;

import org.garnevio.android.library.chain.ChainTask;

class InitUploadTask extends ChainTask {

	private static final String uploaderClassName = Yolanda.class.getName();

	private StatisticCoreEngine core = null;

	public InitUploadTask(StatisticCoreEngine core) {
		this.core = core;
	}

	@Override
	public boolean check(Object o) {
		return o != null && o instanceof TBS.OnInitFinishListener;
	}

	@Override
	public void execute() {
		this.setOutput(this.getInput());
	}

}
