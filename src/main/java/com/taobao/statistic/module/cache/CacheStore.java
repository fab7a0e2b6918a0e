/*
 * Builds the query fields an upload adds to its address, from the app key in the switches and a
 * state name, and passes on the server time address from GlobalConfig.
 */
package com.taobao.statistic.module.cache;

import com.taobao.statistic.GlobalConfig;
import com.taobao.statistic.core.StatisticCoreEngine;

import java.net.URLEncoder;

/**
 * What an upload sends besides its records: the request fields naming the app and the state the
 * upload starts from ("Foreground", "Background", "UploadService[Foreground]"), and the address
 * of the server time.
 */
public class CacheStore {
	private StatisticCoreEngine core;

	public CacheStore(StatisticCoreEngine core) {
		this.core = core;
	}

	public String read(String state) {
		// Both values are URL-encoded: key "abc" and state "UploadService[Foreground]" give
		// "appkey=abc&state=UploadService%5BForeground%5D".
		return "appkey=" + URLEncoder.encode(core.getSwitches().getAppKey()) + "&state="
				+ URLEncoder.encode(state);
	}

	public String getTimestampUrl() {
		return GlobalConfig.getTimestampUrl();
	}
}
