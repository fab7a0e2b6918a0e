/*
 * Uninit step that deletes the TSBuffer entry from the common preference store and commits the
 * change; if that store is unavailable it does nothing.
 */
package com.taobao.statistic.core.uninit;

import com.taobao.statistic.core.StatisticCoreEngine;
import com.taobao.statistic.core.PreferenceEditor;

import org.garnevio.android.library.chain.ChainTask;

public class ClearBufferTask extends ChainTask {

	private StatisticCoreEngine core = null;

	public ClearBufferTask(StatisticCoreEngine core) {
		this.core = core;
	}

	@Override
	public boolean check(Object o) {
		return true;
	}

	@Override
	public void execute() {
		PreferenceEditor editor = this.core.getDataStorage().getCommonDb();
		if (editor != null) {
			editor.remove("TSBuffer");
			editor.commit();
		}
	}
}
