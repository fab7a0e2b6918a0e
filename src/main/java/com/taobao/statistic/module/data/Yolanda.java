/*
 * onStartCommand takes the address, extra fields and resource identifier from the intent and runs
 * the upload on a new thread, since network calls may not run on the main thread. upload opens the
 * stores by that identifier under ".UTSystemConfig/<package>", takes every key in the service lock
 * store and sends batches. It stops when the keys run out, nothing packs or a batch fails. It then
 * removes "ISYRunning" from the common store.
 */
package com.taobao.statistic.module.data;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.taobao.statistic.GlobalConfig;
import com.taobao.statistic.core.PreferenceEditor;
import com.taobao.statistic.core.StatisticDbs;
import com.taobao.statistic.module.upload.UploadBatch;
import com.taobao.statistic.module.upload.UploadRecordManager;
import com.taobao.statistic.module.upload2.UploadRecorder;

import org.garnevio.android.utils.StringUtils;
import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;

/**
 * The upload service started at exit (in its own process, ":utremote"): it uploads the records
 * the app marked "SRV" in the service lock store, deletes what the server took, and keeps each
 * upload's figures under "6003S" for the app to report at its next start.
 */
public class Yolanda extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Without an intent there is nothing to upload.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		String uploadUrl = intent.getStringExtra("uploadUrl");
		// An empty "uploadUrl" falls back to the configured server address.
		final String url = DataCache.withFields(StringUtils.isEmpty(uploadUrl) ? GlobalConfig.getServerUrl()
				: uploadUrl, intent.getStringExtra("fileds"));
		final String resourceIdentifier = intent.getStringExtra("resourceIdentifier");
		new Thread("Yolanda") {
			public void run() {
				upload(url, resourceIdentifier);
				// stopSelf with this start id stops the service only if no later start has
				// arrived, so a newer upload keeps running.
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void upload(String url, String resourceIdentifier) {
		StatisticDbs storage = new StatisticDbs(this, resourceIdentifier, ".UTSystemConfig" + File.separator
				+ getPackageName());
		UploadRecordManager records = new UploadRecordManager(storage);
		PreferenceEditor serviceLock = storage.getPackageServiceLockDb();
		// Reloaded because the app process wrote these keys.
		serviceLock.reload();
		ArrayList keys = new ArrayList(serviceLock.getAll().keySet());
		long lastUpload = System.currentTimeMillis();
		UploadBatch batch;
		while (keys.size() > 0 && (batch = records.packBackgroundBatch(keys)) != null) {
			ArrayList sent = batch.getKeys();
			long start = System.currentTimeMillis();
			byte[] payload = batch.getPayload();
			boolean success = DataCache.send(url, payload);
			// The figures are stored before success is checked, so failed uploads are kept too.
			UploadRecorder.appendPendingRecords(storage.getCommonDb(), new JSONArray().put(UploadRecorder
					.buildUploadJson(payload.length, System.currentTimeMillis() - start, start - lastUpload, success,
							success)));
			lastUpload = start;
			// On failure the records and their lock keys stay for a later run.
			if (!success)
				break;
			records.clearBatch(batch);
			// Sent keys leave both the lock store and the local list, so the next batch is packed
			// from what remains.
			for (int i = 0; i < sent.size(); i++) {
				serviceLock.remove((String) sent.get(i));
				keys.remove(sent.get(i));
			}
			serviceLock.commit();
		}
		// Reached however the loop ended, by failure or by running out.
		PreferenceEditor common = storage.getCommonDb();
		common.remove("ISYRunning");
		common.commit();
	}
}
