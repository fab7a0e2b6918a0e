/*
 * Turns tracked events into short text entries, queues each one through the inherited addAction,
 * and joins the latest ones with commas in buildActionSummary.
 */
package com.taobao.statistic.module.action;

import com.taobao.statistic.track.action.ActionQueue;

/**
 * 功能介绍：用户操作记录器 
 * 
 * 实现步骤： 
 * 	1.接收用户记录
 * 2.生成操作摘要
 *
 */
public class ActionRecorder extends ActionQueue {

	private final String separator = ",";
	private final int maxActions = 50;

	public ActionRecorder() {
		//最多保存50条操作
		setCapacity(1024);

		setMaxCount(maxActions);
	}

	public void recordAction(String pageId, int eventId, String argCT1,
			String argCT2, String argCT3, String... uniqueCodes) {

		String value = "";

		// Only event ids 1010, 2001, 2101 and 2102 produce text; any other id leaves value empty,
		// and that empty string is still queued.
		switch (eventId) {
			case 1010:
				value = "ToBackground";
				break;
			case 2001:
				value = "EnterPage:" + pageId;
				break;
			case 2101:
				value = "-:" + argCT1;
				break;
			case 2102:
				value = "Selected:" + argCT1 + " index:" + argCT3;
				break;
			default:
				break;
		}
		addAction(value);
	}

	public String buildActionSummary() {
		return joinRecent(maxActions, separator);
	}
}
