/*
 * Reports upload statistics as event 6003 through the core's event reporter, stamping each record
 * with an index from the persistent P_IDX counter. When no reporter exists, recordUpload queues
 * records in the common store under 6003S as a Codec-encoded UTF-8 JSON array. flushPendingRecords
 * later re-indexes and sends them once a reporter is available. The public methods that touch the
 * store are synchronized on the instance; the static helpers are not.
 */
package com.taobao.statistic.module.upload2;

import com.briritia.base.Codec;
import com.taobao.statistic.core.StatisticCoreEngine;
import com.taobao.statistic.core.PreferenceEditor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.garnevio.android.utils.StringUtils;

/**
 * 记录上传情况。
 * 每条上传记录由index唯一标识，自增类型（到Long.MAX_VALUE后从0开始），上报的事件id为6003.
 */
public class UploadRecorder {

	private StatisticCoreEngine core = null;

	public UploadRecorder(StatisticCoreEngine core) {
		this.core = core;
	}

	/**
	 * Returns null if any put fails. A failed upload is written as the string "true" under
	 * uploadFail rather than as uploadSuccess=false, and fileClean appears only when true.
	 */
	public static JSONObject buildUploadJson(long size, long time, long timeFromLastInMiniSec, boolean success,
			boolean delete) {
		JSONObject json = new JSONObject();
		try {

			// 1.本次上传包的大小
			json.put("packageSize", size);
			// 2.本次上传耗时
			json.put("uploadTimeConsume", time);
			// 3.本次上传距离上次上传的时间间隔
			json.put("timeFromLast", timeFromLastInMiniSec);
			if (success) {
				// 4.本次上传是否成功
				json.put("uploadSuccess", success);
			} else {
				// 5.本次上传失败
				json.put("uploadFail", "true");
			}
			if (delete) {
				// 6.是否删除文件
				json.put("fileClean", delete);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	public static void appendPendingRecords(PreferenceEditor db, JSONArray arrays) {
		if (arrays != null && arrays.length() > 0) {
			if (db != null) {
				db.reload();
				String onFileUsersData = db.getString("6003S");
				// An empty store gets the new array encoded as is; otherwise the stored text is
				// decoded, parsed, extended and re-encoded. If decoding throws, nothing is written
				// and the new records are dropped.
				if (StringUtils.isEmpty(onFileUsersData)) {
					onFileUsersData = null;
					try {
						onFileUsersData = Codec.encode(arrays.toString().getBytes("UTF-8"));
					} catch (Exception e) {
					}
				} else {
					try {
						byte[] data = Codec.decode(onFileUsersData);
						if (data != null && data.length > 0) {
							onFileUsersData = new String(data, 0, data.length, "UTF-8");
						}
					} catch (Exception e) {
						e.printStackTrace();
						onFileUsersData = "";
					}
					if (!StringUtils.isEmpty(onFileUsersData)) {
						try {
							JSONArray oldUsers = new JSONArray(onFileUsersData);
							// Example: stored [a,b] plus new [c] becomes [a,b,c], keeping arrival
							// order.
							for (int i = 0; i < arrays.length(); i++) {
								oldUsers.put(arrays.get(i));
							}
							onFileUsersData = Codec.encode(oldUsers.toString().getBytes("UTF-8"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				if (!StringUtils.isEmpty(onFileUsersData)) {
					db.putString("6003S", onFileUsersData);
					db.commit();
				}
			}
		}
	}

	public synchronized void recordUpload(long size, long time, long timeFromLastInMiniSec, boolean success,
			boolean fileClean) {
		if (core != null) {
			JSONObject json = new JSONObject();
			long curIndex = 0;
			PreferenceEditor db = null;
			db = core.getDataStorage().getCommonDb();
			try {
				if (db != null) {
					// Example: P_IDX 5 gives this record index 5 and stores 6; at Long.MAX_VALUE
					// the counter wraps to 0. With no store, every record gets index 0.
					curIndex = db.getLong("P_IDX");
				}
				json.put("index", curIndex);
				if (curIndex == Long.MAX_VALUE) {
					if (db != null) {
						db.putLong("P_IDX", 0);
					}
				} else {
					if (db != null) {
						db.putLong("P_IDX", curIndex + 1);
					}
				}
				if (db != null) {
					// The counter is committed before the record is sent or queued; a queued
					// record keeps this index only until flushPendingRecords assigns a new one.
					db.commit();
				}

				// 1.本次上传包的大小
				json.put("packageSize", size);
				// 2.本次上传耗时
				json.put("uploadTimeConsume", time);
				// 3.本次上传距离上次上传的时间间隔
				json.put("timeFromLast", timeFromLastInMiniSec);
				if (success) {
					// 4.本次上传是否成功
					json.put("uploadSuccess", success);
				} else {
					// 5.本次上传失败
					json.put("uploadFail", "true");
				}
				if (fileClean) {
					// 6.是否删除文件
					json.put("fileClean", fileClean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (core != null && core.getEventReporter() != null) {
				core.getEventReporter()
						.commitEvent("Page_Usertrack", 6003,
								json.toString());
			} else {
				JSONArray arrays = new JSONArray();
				arrays.put(json);
				appendPendingRecords(db, arrays);
			}
		}
	}

	public synchronized void flushPendingRecords() {
		if (core.getEventReporter() == null) {
			return;
		}
		PreferenceEditor db = null;
		String onFileUsersData = "";
		db = core.getDataStorage().getCommonDb();
		if (db != null) {
			onFileUsersData = db.getString("6003S");
		}
		if (!StringUtils.isEmpty(onFileUsersData)) {
			try {
				byte[] data = Codec.decode(onFileUsersData);
				if (data != null && data.length > 0) {
					onFileUsersData = new String(data, 0, data.length, "UTF-8");
				}
			} catch (Exception e) {
				// A decode failure empties the text, so the stored queue is left in place.
				onFileUsersData = "";
			}
		}
		if (!StringUtils.isEmpty(onFileUsersData)) {
			try {
				JSONArray onFileUsers = new JSONArray(onFileUsersData);
				if (onFileUsers.length() > 0) {
					long curIndex = 0;
					if (db != null) {
						curIndex = db.getLong("P_IDX");
					}
					// Indexes continue from the stored counter; the updated counter is committed
					// together with the removal of the queue below.
					for (int i = 0; i < onFileUsers.length(); i++) {
						Object obj = onFileUsers.get(i);
						if (obj instanceof JSONObject) {
							JSONObject jsObj = (JSONObject) obj;
							jsObj.put("index", curIndex);
							if (curIndex == Long.MAX_VALUE) {
								if (db != null) {
									db.putLong("P_IDX", 0);
								}
							} else {
								if (db != null) {
									db.putLong("P_IDX", curIndex + 1);
								}
							}
							// getEventReporter() is non-null here; without a tracker the method
							// returns early and the queue is kept.
							core.getEventReporter().commitEvent("Page_Usertrack",
									6003, jsObj.toString());
						}
						curIndex++;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The queue is removed even when it failed to parse as a JSON array, so such data is
			// discarded rather than kept for a later flush.
			if (db != null) {
				db.remove("6003S");
				db.commit();
			}
		}
	}

	public void recordFileSizeOnBoot(long fileSize) {
		JSONObject json = new JSONObject();
		try {
			json.put("fileSizeOnBoot", fileSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unlike recordUpload, this event is not queued and is dropped when no reporter exists.
		if (core.getEventReporter() != null) {
			core.getEventReporter().commitEvent("Page_UsertrackInit", 6003, json.toString());
		}
	}
}
