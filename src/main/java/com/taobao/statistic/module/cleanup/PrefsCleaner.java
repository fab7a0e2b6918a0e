/*
 * Deletes a fixed list of shared-preference XML files from the app's private data directory,
 * building the path from the package name of the core engine's context.
 */
package com.taobao.statistic.module.cleanup;

import com.taobao.statistic.core.StatisticCoreEngine;

import java.io.File;
import java.util.ArrayList;

import org.garnevio.android.utils.StringUtils;

/**
 * 清理失效的sharedPref
 */
public class PrefsCleaner {
	private static final ArrayList fileNames = new ArrayList() {
		{
			add(new String("usertrackstartedcount.xml"));
			add(new String("usertrack_depository.xml"));
		}
	};
	private StatisticCoreEngine core = null;

	public PrefsCleaner(StatisticCoreEngine core) {
		this.core = core;
	}

	/**
	 * 删除列表中失效的sharedPref文件
	 */
	public void deleteStaleFiles() {
		try {
			// Any exception here or inside the loop ends the pass quietly, leaving the remaining
			// names undeleted.
			String path = String.format("/data/data/%s/shared_prefs/", core.getContext().getPackageName());
			for (String fN : (ArrayList<String>) fileNames) {
				if (!StringUtils.isEmpty(fN)) {
					File usertrackStartedCount = new File(path, fN);
					if (usertrackStartedCount.exists()) {
						usertrackStartedCount.delete();
					}
				}
			}
		} catch (Exception e) {

		}
	}

}
