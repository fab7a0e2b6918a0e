/*
 * Uninit step that unregisters the connectivity receiver held by the SDK config.
 */
package com.taobao.statistic.core.uninit;

import android.content.Context;

import com.taobao.statistic.core.StatisticCoreEngine;

import org.garnevio.android.library.chain.ChainTask;

public class UnregisterConnectionTask extends ChainTask {

	private StatisticCoreEngine core = null;

	public UnregisterConnectionTask(StatisticCoreEngine core) {
		this.core = core;
	}

	private void unregisterConnectionReceiver(Context context) {
		// Runs only when the config is marked connected and holds a receiver; the flag is cleared
		// only after unregistering succeeds, so on a failure the error is printed and the flag
		// stays set.
		if (this.core.getSdkConfig().isConnected()
				&& this.core.getSdkConfig().getConnectionReceiver() != null) {
			try {
				context.unregisterReceiver(this.core.getSdkConfig()
						.getConnectionReceiver());
				this.core.getSdkConfig().setConnected(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean check(Object o) {
		return true;
	}

	@Override
	public void execute() {
		this.unregisterConnectionReceiver(this.core.getContext());
	}
}
