/*
 * Turns page events into delimited trace records and passes them, encoded, to the engine's
 * monitor. recordEvent either writes at once or queues the event until writePending replays the
 * queue. writeRecord builds the body, adds the session id and corrected time in front, drops quick
 * repeats and sends the rest. A running record index, stored under "R_IDX", is appended to each
 * record; it is saved at most every 10 seconds and on destroy.
 */
package com.taobao.statistic.core;

import org.garnevio.android.utils.StringUtils;

import java.util.ArrayList;

import com.taobao.statistic.core.PreferenceEditor;
import com.taobao.statistic.module.format.EventFormatter;

public class TraceRecorder {

	private StatisticCoreEngine sdk = null;
	private String lastContent = "";
	private long lastTraceTime = 0L;
	private long lastSaveTime = System.currentTimeMillis();
	/**
	 * -1 means the index has not yet been loaded from storage.
	 */
	private long recordIndex = -1L;
	private ArrayList pending = new ArrayList();

	public TraceRecorder(StatisticCoreEngine sdk) {
		this.sdk = sdk;
	}

	/**
	 * Example: path "P", event 5, pages "A", "u" and "B", params {"x=1","y=2"}, depth 3 and index
	 * 7 give "P||5||A||u||B||x=1,y=2,dep=3,idx=7". With no params the tail is "dep=3,idx=7". Each
	 * call advances the index by one.
	 */
	private String buildRecord(long depth, String pagePath, int eventIndex,
			String fromPageName, String fromPageUrl, String toPageName,
			String... params) {
		StringBuffer content = new StringBuffer(200);
		content.append(pagePath).append("||").append(eventIndex).append("||")
				.append(fromPageName).append("||").append(fromPageUrl)
				.append("||").append(toPageName).append("||");
		if ((params != null) && (params.length > 0)) {
			for (int i = 0; i < params.length; i++) {
				if (i != 0) {
					content.append(",");
				}
				content.append(params[i]);
			}
			content.append(",dep=").append(depth);
		} else {
			content.append("dep=").append(depth);
		}
		if (this.recordIndex == -1L) {
			PreferenceEditor editor = sdk.getDataStorage().getCommonDb();
			// With no storage editor the index stays -1, so the first record carries idx=-1 and
			// the next one idx=0.
			if (editor != null) {
				this.recordIndex = editor.getLong("R_IDX");
			}
		}
		content.append(",idx=").append(this.recordIndex);
		this.recordIndex += 1L;
		if (this.recordIndex == Long.MAX_VALUE) {
			PreferenceEditor editor = sdk.getDataStorage().getCommonDb();
			if (editor != null) {
				editor.putLong("R_IDX", 0L);
				editor.commit();
			}
		}
		// Persist the running index at most every 10 seconds.
		if (System.currentTimeMillis() - this.lastSaveTime > 10000L) {
			PreferenceEditor editor = sdk.getDataStorage().getCommonDb();
			if (editor != null) {
				editor.putLong("R_IDX", this.recordIndex);
				editor.commit();
			}
			this.lastSaveTime = System.currentTimeMillis();
		}
		return content.toString();
	}

	private void writeRecord(long depth, String pagePath, int eventIndex,
			String fromPageName, String fromPageUrl, String toPageName,
			String... params) {
		String record = buildRecord(depth, pagePath, eventIndex, fromPageName,
				fromPageUrl, toPageName, params);
		String content = buildTraceContent(record);
		// The dedup key drops the ",idx=" tail that buildRecord always appends, so records that
		// differ only in index count as identical.
		String key = record.substring(0, record.lastIndexOf(",idx="));
		if (this.lastTraceTime == 0L) {
			this.lastTraceTime = System.currentTimeMillis();
		}
		long currentTimeMillis = System.currentTimeMillis();
		// An identical record within 100 ms is only logged, not sent.
		if ((this.lastTraceTime > 0L)
				&& (currentTimeMillis - this.lastTraceTime < 100L)
				&& (this.lastContent.equals(key))) {
			if (sdk.getSwitches().isLogFriendly()) {
				TbsLogger.logVerbose(1, "TraceContent(X)", EventFormatter.format(content));
			} else {
				TbsLogger.logVerbose(1, "TraceContent(X)", content);
			}
			// The time moves even for a dropped record. Identical records at 0, 80 and 160 ms are
			// therefore all dropped after the first, since each gap is under 100 ms.
			this.lastTraceTime = System.currentTimeMillis();
			return;
		} else {
			// The content starts with "||" only when the session id is empty, and such records are
			// not sent. A null from encodeWithinLimit also skips sending.
			if ((!StringUtils.isEmpty(content)) && (!content.startsWith("||"))) {
				byte[] data = sdk.getTimer().encodeWithinLimit(eventIndex, content);
				if (data != null) {
					if (sdk.getSwitches().isLogFriendly()) {
						TbsLogger.logVerbose(1, "TraceContent(√)", EventFormatter.format(content));
					} else {
						TbsLogger.logVerbose(1, "TraceContent(√)", content);
					}
					sdk.getMonitor().append(data);
				}
			}
			this.lastContent = key;
			this.lastTraceTime = System.currentTimeMillis();
		}
	}

	private String buildTraceContent(String params) {
		String sessionId = sdk.getNetworkListener().getSessionId();
		long timestamp = System.currentTimeMillis() + sdk.getSdkConfig().getTimeOffset();
		StringBuffer content = new StringBuffer(200);
		content.append(sessionId).append("||").append(timestamp).append("||")
				.append(params);
		return content.toString();
	}

	/**
	 * Events that come before the first server time are kept until writePending.
	 */
	public synchronized void recordEvent(long depth, String pagePath, int eventIndex,
			String fromPageName, String fromPageUrl, String toPageName,
			String... params) {
		if (sdk.getSdkConfig().isRecording()) {
			writeRecord(depth, pagePath, eventIndex, fromPageName, fromPageUrl,
					toPageName, params);
		} else {
			pending.add(new Object[] { Long.valueOf(depth), pagePath, Integer.valueOf(eventIndex),
					fromPageName, fromPageUrl, toPageName, params });
		}
	}

	/**
	 * Replays the queued events in arrival order, whether or not recording is on, then empties the
	 * queue. It is synchronized like recordEvent, so no new event is written in the middle of the
	 * replay.
	 */
	synchronized void writePending() {
		for (int i = 0; i < pending.size(); i++) {
			Object[] e = (Object[]) pending.get(i);
			writeRecord(((Long) e[0]).longValue(), (String) e[1], ((Integer) e[2]).intValue(),
					(String) e[3], (String) e[4], (String) e[5], (String[]) e[6]);
		}
		pending.clear();
	}

	/**
	 * Saves the in-memory index so that a later recorder continues from it.
	 */
	public void destroy() {
		PreferenceEditor editor = sdk.getDataStorage().getCommonDb();
		if (editor != null) {
			editor.putLong("R_IDX", this.recordIndex);
			editor.commit();
		}
		this.lastSaveTime = System.currentTimeMillis();
	}
}
