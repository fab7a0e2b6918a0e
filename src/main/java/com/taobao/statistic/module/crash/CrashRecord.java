/*
 * Holds one caught-exception entry for CrashHandler: its summary, stack text and action history at
 * first sighting, plus a repeat count that starts at 1.
 */
package com.taobao.statistic.module.crash;

class CrashRecord{
	String summary;
	String operatorHistory;
	String message;
	int count;
	
	public CrashRecord(String summary, String logs,
			String operatorHistory) {
		super();
		this.summary = summary;
		this.message = logs;
		this.operatorHistory = operatorHistory;
		this.count = 1;
	}

	public String getSummary() {
		return summary;
	}

	public String getOperatorHistory() {
		return operatorHistory;
	}

	public int getCount() {
		return count;
	}

	public String getMessage() {
		return message;
	}
	
	public void setCount(int count)
	{
		this.count = count;
	}
}
