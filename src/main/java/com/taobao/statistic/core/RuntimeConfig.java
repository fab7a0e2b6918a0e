/*
 * Holds the app key, secret, version and channel, plus the debug, test and log-format switches,
 * and sets the static TbsLogger flags to match. The constructor turns both logger flags off. It
 * then turns debug logging and test mode on when the context's package name equals the test
 * package name.
 */
package com.taobao.statistic.core;

import java.util.List;

import org.garnevio.android.utils.StringUtils;

import com.taobao.statistic.GlobalConfig;

public class RuntimeConfig {

	private StatisticCoreEngine sdk = null;
	private boolean debugMode = false;
	/**
	 * Refers to the shared GlobalConfig.SPECIAL_CODES list itself, so getEventFilters hands out
	 * that same list.
	 */
	private final List eventFilters = GlobalConfig.SPECIAL_CODES;
	private boolean sampling = false;
	private boolean logFriendly = true;
	private boolean testMode = false;
	private boolean serviceCheckEnabled = false;
	/**
	 * Starts true, and nothing in this class changes it.
	 */
	private boolean serviceCheckIgnored = true;
	private String appKey = "-";
	private String appSecret = "-";
	private String appVersion = "-";
	private String channel = "-";

	public RuntimeConfig(StatisticCoreEngine sdk) {
		this.sdk = sdk;
		TbsLogger.verboseEnabled = false;
		TbsLogger.debugEnabled = false;
		String packageName = sdk.getContext().getPackageName();
		if ((!StringUtils.isEmpty(packageName))
				&& (packageName.equals("com.taobao.statistic.test"))) {
			TbsLogger.debugEnabled = true;
			this.testMode = true;
		}
	}

	public boolean isDebugOrTestMode() {
		return (this.debugMode) || (this.testMode);
	}

	public boolean isLogFriendly() {
		return this.logFriendly;
	}

	public boolean isDebugMode() {
		return this.debugMode;
	}

	public String getChannel() {
		return this.channel;
	}

	public String getAppKey() {
		return this.appKey;
	}

	public String getAppVersion() {
		return this.appVersion;
	}

	public List getEventFilters() {
		return this.eventFilters;
	}

	public boolean isTestMode() {
		return this.testMode;
	}

	/**
	 * Verbose logging is turned on at each call, whatever the argument. Only the constructor turns
	 * it off.
	 */
	public void setDebugMode(boolean enable) {
		this.debugMode = enable;
		TbsLogger.verboseEnabled = true;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppSecret() {
		return this.appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * Whether an upload service outside the ":utremote" process turns sending off; by default
	 * it only logs.
	 */
	public boolean isServiceCheckEnabled() {
		return this.serviceCheckEnabled;
	}

	public boolean isServiceCheckIgnored() {
		return this.serviceCheckIgnored;
	}

	/**
	 * One-way: nothing in this class turns log-friendly output back on.
	 */
	public void turnOffLogFriendly() {
		this.logFriendly = false;
	}
}
