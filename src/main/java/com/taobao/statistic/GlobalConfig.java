/*
 * Holds process-wide static settings: a config path under the platform file separator, extra
 * request parameters, a list of special codes and two endpoint URLs.
 */
package com.taobao.statistic;

import java.io.File;
import java.util.ArrayList;

public class GlobalConfig {
	public static final String CONFIG_PATH = ".UTSystemConfig"
			+ File.separator + "Global";
	public static final String[] EXTRA_PARAMS = { "reissue=true" };
	public static final ArrayList SPECIAL_CODES = new SpecialCodeList();
	/**
	 * Package-private, so TBSSE$Adv can overwrite both endpoints directly.
	 */
	static String serverUrl = "http://api.tracker.example/rest/api3.do";
	static String timestampUrl = "http://api.tracker.example/rest/api3.do?v=*&api=mtop.common.getTimestamp";

	public static String getServerUrl() {
		return serverUrl;
	}

	public static void setServerUrl(String url) {
		serverUrl = url;
	}

	public static String getTimestampUrl() {
		return timestampUrl;
	}

	public static void setTimestampUrl(String url) {
		timestampUrl = url;
	}
}
