/*
 * Carries buildCrashInfo's verdict: whether the app listener should report, and the Arg to report.
 */
package com.taobao.statistic.module.crash;

import com.taobao.statistic.Arg;

class CrashInfo {
	Arg info = null;
	boolean reportable = false;
	
	public void setInfo(Arg info)
	{
		this.info = info;
	}
	
	public boolean isReportable()
	{
		return this.reportable;
	}
	
	public void setReportable(boolean reportable)
	{
		this.reportable = reportable;
	}
}
