package com.taobao.statistic.core.uninit;

import android.content.Intent;

import com.taobao.statistic.GlobalConfig;
import com.taobao.statistic.core.StatisticCoreEngine;
import com.taobao.statistic.core.TbsLogger;
import com.taobao.statistic.core.PreferenceEditor;
import com.taobao.statistic.module.data.DataCache;
import com.taobao.statistic.module.data.Yolanda;

import org.garnevio.android.library.chain.ChainTask;

import java.util.List;

public class BackgroundUploadTask extends ChainTask {

	StatisticCoreEngine core = null;

	public BackgroundUploadTask(StatisticCoreEngine core) {
		this.core = core;
	}

	/**
	 * Passes the upload settings to the Yolanda service; URLs and dev mode are added only while
	 * logging is enabled.
	 */
	private void startUploadService(final String fields) {
		Intent intent = new Intent(this.core.getContext(), Yolanda.class);
		// The extra key is spelled "fileds" and must match on the receiving side.
		intent.putExtra("fileds", fields);
		intent.putExtra("resourceIdentifier", this.core.getSdkConfig()
				.getToken());
		if (this.core.getSwitches().isDebugOrTestMode()) {
			intent.putExtra("timestampUrl",
					GlobalConfig.getTimestampUrl());
			intent.putExtra("uploadUrl", GlobalConfig.getServerUrl());
			intent.putExtra("isDev", this.core.getSwitches()
					.isTestMode());
		}

        if (this.core.getSwitches().isDebugOrTestMode()) {
            intent.putExtra("logSwitch", true);
        } else {
            intent.putExtra("logSwitch", false);

        }
		PreferenceEditor editor = this.core.getDataStorage().getCommonDb();
		if (editor != null) {
			// Writes the start time under ISYRunning before starting the service.
			editor.putLong("ISYRunning",
					System.currentTimeMillis());
			editor.commit();
			 TbsLogger.logInfo(2, "BackgroundUpload",
				"set ISYRunning=true");
		}
		this.core.getContext().startService(intent);
	}

	@Override
	public boolean check(Object o) {
		return true;
	}

	@Override
	public void execute() {
		// Debug mode uploads directly in a thread, otherwise the upload service is started.
		if (this.core.getSwitches().isDebugMode()) {
			try {
				final String fields = this.core.getCacheStore().read("Background");
				new Thread(new Runnable() {

					@Override
					public void run() {
						DataCache cache = new DataCache(core);
						cache.upload(fields);
						cache.destroy();
					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			PreferenceEditor editor = this.core.getDataStorage().getPackageServiceLockDb();
			if (editor != null) {
				// Holds the cache lock so the reset and key marking happen together, without
				// interleaved cache use.
				synchronized (this.core.getDataCache().getLock()) {
					this.core.getDataCache().reset();
					List<String> keys = this.core.getDataMigrator().getRecordKeys(DataCache.fromStorage(this.core.getDataStorage()));
					if (keys != null) {
						if (keys.size() > 0) {
							for (String key : keys) {
								// Each queried key is marked "SRV"; with no keys nothing is
								// committed.
								editor.putString(key, "SRV");
								TbsLogger.logInfo(2,
										"ServiceLock", "Commit:" + key);
							}
							editor.commit();
						}
					}
				}
			}
			// The service starts even when no editor is available and nothing was marked.
			startUploadService(this.core.getCacheStore()
					.read("UploadService[Foreground]"));
		}
	}
}
