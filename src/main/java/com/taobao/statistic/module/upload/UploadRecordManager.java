/*
 * Manages upload records stored as strings in the package store of StatisticDbs. addResultRecord
 * writes records under priority-tagged keys. packUploadBatch and packBackgroundBatch reload the
 * store, sort its keys in descending order, encode the values with Codec and collect them into an
 * UploadBatch of under 6144 bytes, and clearBatch removes that batch's keys from the store. When
 * storage is null, every public method returns early.
 */
package com.taobao.statistic.module.upload;

import com.briritia.base.Codec;
import com.taobao.statistic.core.StatisticDbs;
import com.taobao.statistic.core.TbsLogger;
import com.taobao.statistic.core.PreferenceEditor;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.garnevio.android.utils.StringUtils;

/**
 * 
 * 功能介绍(对上传记录进行管理) 
 * 
 * 1.提供获取记录的长度估算  
 * 2.提供一组Key列表来封装一个上传批次 
 * 3.根据用户传入的Key列表来清理记录
 */
public class UploadRecordManager {

	private Random random = new Random();

	/**
	 * Shared output stream for packing; 6144 is also the cap checked before each write, so a
	 * batch's data stays under 6144 bytes.
	 */
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream(6144);

	private int capacity = 27660;

	/**
	 * Encode target for one record, twice capacity in size; the length returned by
	 * Codec.encodeInto is taken as the number of bytes it filled.
	 */
	private byte[] scratch = new byte[this.capacity * 2];

	private StatisticDbs storage = null;

	private KeyComparator keyComparator = new KeyComparator();

	/**
	 * Sorts the given array in place with KeyComparator, so keys from addResultRecord come out
	 * with priority 9 first, then 8 and lower; null or empty input gives null.
	 */
	private String[] sortKeys(String[] list) {
		String[] date = null;

		if ((list == null) || (list.length <= 0))
			return date;

		date = list;
		Arrays.sort(date, this.keyComparator);
		return date;
	}

	public UploadRecordManager(StatisticDbs DBs) {
		this.storage = DBs;
	}

	/**
	 * Lists the package store's keys except empty ones, the key "t" and any key in
	 * proccessingList; it returns null only when storage is null.
	 */
	public List getRecordKeys(List proccessingList) {
		ArrayList list = null;

		if (this.storage == null)
			return list;

		list = new ArrayList();

		PreferenceEditor pe = this.storage.getPackageDb();
		if (pe == null)
			return list;

		pe.reload();

		Map records = pe.getAll();
		if ((records == null) || (records.size() <= 0))
			return list;

		for (Map.Entry entry : (Set<Map.Entry>) records.entrySet()) {
			String id = (String) entry.getKey();
			if ((StringUtils.isEmpty(id)) || (id.equals("t")))
				continue;

			if (proccessingList != null && proccessingList.contains(id)) {
				TbsLogger.logInfo(2, "GetAllRecordList",
						new StringBuilder().append("Skip Record:").append(id)
								.toString());
				continue;
			}
			list.add(id);
		}

		return list;
	}

	/**
	 * Deletes each key of the batch from the reloaded package store and commits only when there
	 * was at least one key, then empties the batch so that a later getPayload returns null.
	 */
	public void clearBatch(UploadBatch uploadBatch) {
		if (this.storage == null)
			return;

		PreferenceEditor pe = this.storage.getPackageDb();
		if ((uploadBatch == null) || (pe == null))
			return;

		pe.reload();

		ArrayList keys = uploadBatch.getKeys();
		if (keys.size() > 0) {
			for (String key : (ArrayList<String>) keys) {
				pe.remove(key);
			}

			pe.commit();
		}

		uploadBatch.setData(null);
		uploadBatch.setKeys(null);
	}

	/**
	 * Both pack methods reuse buffer and scratch, which is why they are synchronized.
	 */
	public synchronized UploadBatch packUploadBatch(List proccessingList) {
		UploadBatch batch = null;

		if (this.storage == null)
			return batch;

		PreferenceEditor pe = this.storage.getPackageDb();
		if (pe == null)
			return batch;

		pe.reload();

		Map records = pe.getAll();
		if ((records == null) || (records.size() <= 0))
			return batch;

		String keyList[] = new String[records.size()];

		records.keySet().toArray(keyList);

		keyList = sortKeys(keyList);
		if ((keyList == null) || (keyList.length <= 0))
			return batch;

		this.buffer.reset();

		ArrayList keys = new ArrayList();

		String flag = "";
		boolean mark = false;
		int count = 0;

		for (String key : keyList) {
			if ((StringUtils.isEmpty(key)) || (key.equals("t")))
				continue;

			//_9_/_8_ 记录单独成批，并限制条数
			if (mark) {
				// Once a _9_ or _8_ key has been taken, the batch ends at the first key without
				// that tag, at a _9_ key after 3 counted keys, or at an _8_ key after 6. Every key
				// past the skip checks counts, even if it is not written, so three _9_ records
				// fill a batch and the fourth stops it.
				if (((flag.contains("_9_") || flag.contains("_8_"))
						&& (!key.contains(flag))) || ((key.contains("_9_"))
						&& (count >= 3))
						|| ((key.contains("_8_")) && (count >= 6)))
					break;
			}

			if ((proccessingList != null) && (proccessingList.contains(key))) {
				TbsLogger.logInfo(2, "UploadLock",
						new StringBuilder().append("Skip:").append(key)
								.toString());

				continue;
			}

			// The first _9_ or _8_ key taken fixes flag and turns on the checks above.
			if ((StringUtils.isEmpty(flag))
					&& ((key.contains("_9_")) || (key.contains("_8_")))) {
				if (key.contains("_9_")) {
					flag = "_9_";
				} else if (key.contains("_8_")) {
					flag = "_8_";
				}
				mark = true;
			}

			count++;

			Object obj = records.get(key);
			if ((obj instanceof String)) {
				String val = (String) obj;
				int len = Codec.encodeInto(this.scratch, val);
				// A record that would bring the buffer to 6144 bytes or more is skipped and stays
				// in the store, but smaller records later on can still fit; for example, at 6000
				// bytes a 200-byte record is skipped and a 100-byte one is written.
				if ((len <= 0) || (this.scratch == null)
						|| (this.buffer.size() + len >= 6144))
					continue;

				//将数据写入到输出流中。
				this.buffer.write(this.scratch, 0, len);
				keys.add(key);
			}
		}

		if ((keys.size() <= 0) || (this.buffer.size() <= 0)) {
			this.buffer.reset();
			keys.clear();
			return batch;
		}

		batch = new UploadBatch(this);
		batch.setData(this.buffer.toByteArray());
		batch.setKeys(keys);

		// toByteArray has already copied the bytes, so the reset readies the shared buffer for the
		// next call.
		this.buffer.reset();

		return batch;
	}

	/**
	 * Reloads, clears and commits the package store and both lock stores, skipping any store that
	 * is null.
	 */
	public void clearAll() {
		if (this.storage == null)
			return;

		PreferenceEditor pe = this.storage.getPackageDb();
		if (pe != null) {
			pe.reload();

			pe.clear();

			pe.commit();
		}

		pe = this.storage.getPackageAppLockDb();
		if (pe != null) {
			pe.reload();

			pe.clear();

			pe.commit();
		}

		pe = this.storage.getPackageServiceLockDb();
		if (pe == null)
			return;

		pe.reload();

		pe.clear();

		pe.commit();
	}

	/**
	 * Sums the lengths of all string values with non-empty keys and returns three quarters of the
	 * sum, rounded down, so 401 characters give 300.
	 */
	public int estimateSize() {
		int size = 0;

		if (this.storage == null)
			return size;

		PreferenceEditor pe = this.storage.getPackageDb();
		if (pe == null)
			return size;

		Map records = pe.getAll();
		int len = 0;
		for (Map.Entry entry : (Set<Map.Entry>) records.entrySet()) {
			String key = (String) entry.getKey();
			Object value = entry.getValue();
			if ((StringUtils.isEmpty(key)) || (!(value instanceof String)))
				continue;

			len += ((String) value).length();
		}

		if (len > 0) {
			size = len * 3 / 4;
		}

		return size;
	}

	/**
	 * Works like packUploadBatch, except that upKeys lists the keys to include: other keys are
	 * logged and skipped, and a null upKeys takes every key.
	 */
	public synchronized UploadBatch packBackgroundBatch(List upKeys) {
		UploadBatch batch = null;

		if (this.storage == null)
			return batch;

		PreferenceEditor pe = this.storage.getPackageDb();
		if (pe == null)
			return batch;

		pe.reload();

		Map records = pe.getAll();
		if ((records == null) || (records.size() <= 0))
			return batch;

		String keyList[] = new String[records.size()];

		records.keySet().toArray(keyList);

		keyList = sortKeys(keyList);
		if ((keyList == null) || (keyList.length <= 0))
			return batch;

		this.buffer.reset();

		ArrayList keys = new ArrayList();

		String headStr = "";
		boolean mark = false;
		int count = 0;

		for (String key : keyList) {
			if ((StringUtils.isEmpty(key)) || (key.equals("t")))
				continue;

			// These checks also run for keys outside upKeys, so such a key without the current tag
			// can still end the batch.
			if (mark) {
				if (((headStr.contains("_9_")) || (headStr.contains("_8_")))
						&& (!key.contains(headStr)))
					break;
				if ((key.contains("_9_")) && (count >= 3))
					break;
				if ((key.contains("_8_")) && (count >= 6))
					break;
			}

			if ((upKeys != null) && (!upKeys.contains(key))) {
				TbsLogger.logInfo(2, "BackgroundUpload",
						new StringBuilder().append("Skip:").append(key)
								.toString());
			} else {
				if ((StringUtils.isEmpty(headStr))
						&& ((key.contains("_9_")) || (key.contains("_8_")))) {
					if (key.contains("_9_")) {
						headStr = "_9_";
					} else if (key.contains("_8_")) {
						headStr = "_8_";
					}
					mark = true;

				}

				count++;

				Object obj = records.get(key);
				if ((obj instanceof String)) {
					String val = (String) obj;
					int len = Codec.encodeInto(this.scratch, val);
					if ((len <= 0) || (this.scratch == null)
							|| (this.buffer.size() + len >= 6144))
						continue;

					this.buffer.write(this.scratch, 0, len);
					keys.add(key);
				}
			}
		}

		// Keys in upKeys that are no longer in the store are added to the batch's key list with no
		// data; on their own they make no batch, since an empty buffer still returns null.
		if (upKeys != null) {
			for (String key : (List<String>) upKeys) {
				if (records.containsKey(key))
					continue;

				keys.add(key);
			}
		}

		if ((keys.size() <= 0) || (this.buffer.size() <= 0)) {
			this.buffer.reset();
			keys.clear();
			return batch;
		}

		batch = new UploadBatch(this);
		batch.setData(this.buffer.toByteArray());
		batch.setKeys(keys);

		this.buffer.reset();

		return batch;
	}

	public void addResultRecord(int result, String cacheId) {
		if ((StringUtils.isEmpty(cacheId)) || (this.storage == null)) {
			return;
		}
		PreferenceEditor pe = this.storage.getPackageDb();
		if (pe == null) {
			return;
		}
		pe.reload();

		//优先级限定在 0~9
		int res = result < 0 ? 0 : result;
		// Clamping means a result of 12 gives priority 9 and -3 gives 0, so the priority is one
		// digit and keys sort by it as text.
		int prio = res > 9 ? 9 : res;

		long timeStamp = System.currentTimeMillis();
		int r = this.random.nextInt(2147483647);
		// The key has the form Res_<priority>_<millis>_<random>; the random int keeps apart keys
		// written in the same millisecond at the same priority.
		String key = String.format("Res_%s_%s_%s", new Object[] { Integer
				.valueOf(prio), Long.valueOf(timeStamp), Integer.valueOf(r) });

		pe.putString(key, cacheId);

		pe.commit();
	}
}
