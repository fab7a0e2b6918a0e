/*
 * First init step: it stops the start when the app key or secret from the engine's switches is
 * missing, and otherwise passes the finish listener on unchanged as its output.
 */
package com.taobao.statistic.core.init;

import com.taobao.statistic.TBS;
import com.taobao.statistic.core.StatisticCoreEngine;
import com.taobao.statistic.core.TbsLogger;

import org.garnevio.android.library.chain.ChainTask;
import org.garnevio.android.utils.StringUtils;

class CheckAppKeyTask extends ChainTask {

	private StatisticCoreEngine core = null;

	public CheckAppKeyTask(StatisticCoreEngine core) {
		this.core = core;
	}

	@Override
	public boolean check(Object o) {
		return o != null && o instanceof TBS.OnInitFinishListener;
	}

	@Override
	public void execute() {
		TBS.OnInitFinishListener listener = (TBS.OnInitFinishListener) this
				.getInput();
		String appkey = this.core.getSwitches().getAppKey();
		String appSecret = this.core.getSwitches().getAppSecret();
		// A value of "-" counts as missing, the same as null or empty, so an appkey of "-" with
		// any secret logs the error and reports code 2 to the listener, and no output is set.
		if (StringUtils.isEmpty(appkey) || appkey.equals("-")
				|| StringUtils.isEmpty(appSecret) || appSecret.equals("-")) {
			TbsLogger.logError(1, "CheckCondition",
					"Appkey or AppSecret can not be empty.");
			listener.onFinish(2);
		} else {
			this.setOutput(this.getInput());
		}
	}
}
