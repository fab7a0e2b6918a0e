package com.taobao.statistic.module.data;

import com.taobao.statistic.GlobalConfig;
import com.taobao.statistic.core.PreferenceEditor;
import com.taobao.statistic.core.StatisticCoreEngine;
import com.taobao.statistic.core.StatisticDbs;
import com.taobao.statistic.core.TbsLogger;
import com.taobao.statistic.module.upload.UploadBatch;
import com.taobao.statistic.module.upload.UploadRecordManager;
import com.taobao.statistic.module.upload2.UploadRecorder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.garnevio.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the stored records from the app's own process, one batch at a time, to the statistics
 * server. The keys of a batch on its way are held in the app lock store, so the upload service
 * started at exit leaves them out. An HTTP 200 means the server has the batch: its records are
 * then deleted. Each upload is reported as event 6003.
 */
public class DataCache {
	private StatisticDbs storage;
	private UploadRecordManager records;
	private UploadRecorder recorder;
	private Object lock = new Object();
	private boolean destroyed = false;
	private long lastUpload = System.currentTimeMillis();

	public DataCache(StatisticCoreEngine core) {
		this.storage = core.getDataStorage();
		this.records = new UploadRecordManager(storage);
		this.recorder = core.getEventCollector();
	}

	/**
	 * The keys the app process is uploading now.
	 */
	public static List fromStorage(StatisticDbs dbs) {
		ArrayList keys = new ArrayList();
		PreferenceEditor appLock = dbs == null ? null : dbs.getPackageAppLockDb();
		if (appLock != null) {
			appLock.reload();
			keys.addAll(appLock.getAll().keySet());
		}
		return keys;
	}

	public Object getLock() {
		return lock;
	}

	/**
	 * Frees keys left in the app lock store by uploads that never finished.
	 */
	public void reset() {
		PreferenceEditor appLock = storage.getPackageAppLockDb();
		if (appLock != null) {
			appLock.clear();
			appLock.commit();
		}
	}

	public void put(String fields) {
		upload(fields);
	}

	/**
	 * Stops at the first failed batch, when no record is left, or after destroy.
	 */
	public void upload(String fields) {
		String url = withFields(GlobalConfig.getServerUrl(), fields);
		while (!destroyed) {
			synchronized (lock) {
				UploadBatch batch = records.packUploadBatch(fromStorage(storage));
				if (batch == null)
					return;
				ArrayList keys = batch.getKeys();
				lockKeys(keys, true);
				long start = System.currentTimeMillis();
				byte[] payload = batch.getPayload();
				boolean success = send(url, payload);
				if (success)
					records.clearBatch(batch);
				lockKeys(keys, false);
				if (recorder != null)
					recorder.recordUpload(payload.length, System.currentTimeMillis() - start,
							start - lastUpload, success, success);
				lastUpload = start;
				if (!success)
					return;
			}
		}
	}

	public void destroy() {
		destroyed = true;
	}

	private void lockKeys(ArrayList keys, boolean locked) {
		PreferenceEditor appLock = storage.getPackageAppLockDb();
		if (appLock == null)
			return;
		for (int i = 0; i < keys.size(); i++) {
			if (locked)
				appLock.putString((String) keys.get(i), "APP");
			else
				appLock.remove((String) keys.get(i));
		}
		appLock.commit();
	}

	public static String withFields(String url, String fields) {
		if (StringUtils.isEmpty(fields))
			return url;
		return url + (url.indexOf('?') < 0 ? "?" : "&") + fields;
	}

	/**
	 * POSTs the payload as the request body; true on HTTP 200.
	 */
	public static boolean send(String url, byte[] payload) {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new ByteArrayEntity(payload));
			HttpResponse response = httpClient.execute(post);
			int status = response.getStatusLine().getStatusCode();
			TbsLogger.logInfo(1, "Upload", "Status:" + status + " Size:" + payload.length);
			return status == HttpStatus.SC_OK;
		} catch (Exception e) {
			TbsLogger.logError(1, "Upload", e.toString());
			return false;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
