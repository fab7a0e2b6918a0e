/*
 * Keeps the engine's runtime flags and identifiers: the SDK and protocol versions, the session
 * key, the server time offset, and the foreground, connection, recording, sending and crash-report
 * switches. syncing and sessionEnded are written under syncLock and configReady under configLock.
 * Every other field is read and written without a lock through plain getters and setters.
 */
package com.taobao.statistic.core;

import org.garnevio.android.library.connection.ConnectionChangeReceiver;

public class SdkState {

	private StatisticCoreEngine sdk = null;
	private String sdkVersion = "5.0.0";
	private String platform = "Android";
	private String protocolVersion = "1.2.4";
	private String sessionKey = "";
	/**
	 * Server time minus local time in ms, set by setServerTime and 0 until then.
	 */
	private long timeOffset = 0;
	private int uid = 0;

	/**
	 * autoTrack, sendEnabled, firstLaunch and firstPageEnter start true, and every other flag
	 * starts false.
	 */
	private boolean recording = false;
	private boolean inForeground = false;
	private boolean initialized = false;
	private boolean connected = false;
	private boolean configReady = false;
	private ConnectionChangeReceiver connectionReceiver = null;
	/**
	 * Read and written only while holding syncLock.
	 */
	private boolean syncing = false;
	private Object syncLock = new Object();
	private boolean sessionEnded = false;
	private boolean paused = false;
	private Object configLock = new Object();
	private boolean autoTrack = true;
	private String deviceModel = "";
	private boolean crashReportEnabled = false;
	private String token = "";
	private boolean sendEnabled = true;
	private boolean needSend = false;
	private long timestamp = 0L;
	private boolean firstLaunch = true;
	private boolean tbsseMode = false;
	private boolean crashed = false;
	private boolean appInBackground = false;
	private boolean firstPageEnter = true;

	public SdkState(StatisticCoreEngine sdk) {
		this.sdk = sdk;
	}

	public void setConnectionReceiver(ConnectionChangeReceiver receiver) {
		this.connectionReceiver = receiver;
	}

	public long getTimeOffset() {
		return timeOffset;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public String getPlatform() {
		return platform;
	}

	public String getProtocolVersion() {
		return protocolVersion;
	}

	public boolean isRecording() {
		return recording;
	}

	public boolean isInForeground() {
		return inForeground;
	}

	public boolean isConnected() {
		return connected;
	}

	public ConnectionChangeReceiver getConnectionReceiver() {
		return connectionReceiver;
	}

	public boolean isSyncing() {
		synchronized (this.syncLock) {
			return this.syncing;
		}
	}

	public void startSyncing() {
		synchronized (this.syncLock) {
			this.syncing = true;
		}
	}

	public void stopSyncing() {
		synchronized (this.syncLock) {
			this.syncing = false;
		}
	}

	public boolean isSessionEnded() {
		return sessionEnded;
	}

	/**
	 * Also clears firstLaunch. Nothing in this class sets it back, so isFirstLaunch stays false
	 * for the rest of this object's life.
	 */
	public void endSession() {
		synchronized (this.syncLock) {
			this.sessionEnded = true;
			this.firstLaunch = false;
		}
	}

	public boolean isPaused() {
		return paused;
	}

	public void pause() {
		this.paused = true;
	}

	public void resume() {
		this.paused = false;
	}

	/**
	 * Takes configLock, the same lock markConfigReady uses, so a flag set on another thread is
	 * seen here.
	 */
	public boolean isConfigReady() {
		synchronized (this.configLock) {
			return this.configReady;
		}
	}

	public void markConfigReady() {
		synchronized (this.configLock) {
			this.configReady = true;
		}
	}

	public boolean isAutoTrack() {
		return autoTrack;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public boolean isCrashReportEnabled() {
		return crashReportEnabled;
	}

	public String getToken() {
		return token;
	}

	public boolean isSendEnabled() {
		return sendEnabled;
	}

	public boolean isNeedSend() {
		return needSend;
	}

	/**
	 * Returns the last server time passed in, not a running clock. The current server time is
	 * local time plus getTimeOffset.
	 */
	public long getServerTime() {
		return timestamp;
	}

	public boolean isFirstLaunch() {
		return firstLaunch;
	}

	/**
	 * Example: a server time of 1,000,500 ms received when the local clock reads 1,000,000 gives
	 * an offset of 500. A server behind the local clock gives a negative offset.
	 */
	public void setServerTime(long time) {
		this.timeOffset = (time - System.currentTimeMillis());
		this.timestamp = time;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	public void setInForeground(boolean inForeground) {
		this.inForeground = inForeground;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public void setAutoTrack(boolean autoTrack) {
		this.autoTrack = autoTrack;
	}

	public void setCrashReportEnabled(boolean enabled) {
		this.crashReportEnabled = enabled;
	}

	public void setSendEnabled(boolean enabled) {
		this.sendEnabled = enabled;
	}

	public void setNeedSend(boolean needSend) {
		this.needSend = needSend;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Set by TBSSE: the engine then runs in background mode, where page events are refused and
	 * the buffer is saved on every record.
	 */
	public void setTbsseMode(boolean tbsseMode) {
		this.tbsseMode = tbsseMode;
	}

	/**
	 * Reports the same flag that setTbsseMode sets.
	 */
	public boolean isBackgroundMode() {
		return tbsseMode;
	}

	public void setCrashed(boolean crashed) {
		this.crashed = crashed;
	}

	/**
	 * Kept apart from inForeground. Each has its own setter, and nothing here keeps the two in
	 * step.
	 */
	public boolean isAppInBackground() {
		return appInBackground;
	}

	public void setAppInBackground(boolean appInBackground) {
		this.appInBackground = appInBackground;
	}

	public boolean isFirstPageEnter() {
		return firstPageEnter;
	}

	public void setFirstPageEnter(boolean firstPageEnter) {
		this.firstPageEnter = firstPageEnter;
	}
}
