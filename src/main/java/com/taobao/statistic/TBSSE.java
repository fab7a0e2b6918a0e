package com.taobao.statistic;

import android.content.Context;
import android.util.Log;

import com.taobao.statistic.core.Device;

import org.garnevio.android.utils.StringUtils;

/**
 * Public entry point. Every method checks that the engine and its core exist and quietly does
 * nothing when they are missing, for example when the context was null or after uninit.
 */
public class TBSSE {
	public TBSSE$Adv adv;
	public TBSSE$Ext ext;
	public TBSSE$CrashHandler crashHandler;
	public TBSSE$Network network;
	/**
	 * Static, so one instance's uninit makes every instance log misuse warnings.
	 */
	private static boolean isUninit;
	private String resourceIdentifyer;
	TBSEngine tbsEngine;

	public TBSSE(Context context, String resourceIdentifyer) {
		this.adv = new TBSSE$Adv(this);
		this.ext = new TBSSE$Ext(this);
		this.crashHandler = new TBSSE$CrashHandler(this);
		this.network = new TBSSE$Network(this);

		this.resourceIdentifyer = "";

		this.tbsEngine = null;

		isUninit = false;
		if (context != null) {
			// The identifier is registered before its field is set. With a null context, no engine
			// is created and the identifier stays "".
			this.tbsEngine = new TBSEngine(resourceIdentifyer);
			this.tbsEngine.setEnvironment(context);
			// Uses getCore() without a null check; this relies on setEnvironment creating the core
			// when the context is non-null.
			this.tbsEngine.getCore().getSdkConfig().setTbsseMode(true);
			this.tbsEngine.getCore().getPageTracker().setSse(this);
			this.resourceIdentifyer = resourceIdentifyer;
		} else {
			if (StringUtils.isEmpty(resourceIdentifyer))
                Log.e("TBSSE", "TBSEngine:Context is invalid.");
			else {
                Log.e("TBSSE",
                        "TBSEngine(" + resourceIdentifyer + "):Context is invalid.");
            }
		}
	}

	/**
	 * Only logs a warning; the call still goes ahead. The first letter is upper-cased for the
	 * message.
	 */
	static void showBPMethodTip(String methodName) {
		if (!(StringUtils.isEmpty(methodName))) {
			if (Character.isLowerCase(methodName.charAt(0)))
				methodName = Character.toUpperCase(methodName.charAt(0))
						+ methodName.substring(1);
			if (isUninit)
				Log.e("Call Method Error", "TBSEngine:The "
						+ methodName
						+ " method should not appear in the uninit after.");
		}
	}

	static void showSettingMethodTip(String methodName) {
		if (!(StringUtils.isEmpty(methodName))) {
			if (Character.isLowerCase(methodName.charAt(0)))
				methodName = Character.toUpperCase(methodName.charAt(0))
						+ methodName.substring(1);
			if (isUninit)
				Log.e("Call Method Error", "TBSEngine:The "
						+ methodName
						+ " method should not appear in the uninit after.");
		}
	}

	public Device getDeviceInfo() {
		if ((this.tbsEngine == null) || (this.tbsEngine.getCore() == null))
			return null;
		return this.tbsEngine.getCore().getDevice();
	}

	/**
	 * The first call starts the engine. Later calls while it is running only refresh the settings.
	 */
	public void init() {
		if (isUninit)
			Log.e("Call Method Error",
					"TBSEngine:The init method does not appear in the uninit after.");
		if ((this.tbsEngine != null) && (this.tbsEngine.getCore() != null)
				&& (!(this.tbsEngine.isRunning()))) {
			isUninit = false;
			this.tbsEngine.start();
		} else if ((this.tbsEngine != null) && (this.tbsEngine.getCore() != null)
				&& (this.tbsEngine.isRunning()))
			this.tbsEngine.getCore().getTimer().flushSession();
	}

	public void setChannel(String channel) {
		showSettingMethodTip("setChannel");
		if ((this.tbsEngine != null) && (this.tbsEngine.getCore() != null))
			this.tbsEngine.getCore().getEventReporter().setChannel(channel);
	}

	public void setKey(String appKey, String appSecret) {
		showSettingMethodTip("setKey");
		if ((this.tbsEngine != null) && (this.tbsEngine.getCore() != null)) {
            this.tbsEngine.getCore().getSwitches().setAppKey(appKey);
            this.tbsEngine.getCore().getSwitches().setAppSecret(appSecret);
        }
	}

	public void turnDebug() {
		showSettingMethodTip("turnDebug");
		if ((this.tbsEngine != null) && (this.tbsEngine.getCore() != null)
				&& (this.tbsEngine.getCore().getEventReporter() != null))
			this.tbsEngine.getCore().getEventReporter().turnDebug();
	}

	/**
	 * Uninit cannot be undone: the engine reference is dropped, so init() on this instance does
	 * nothing afterwards.
	 */
	public void uninit() {
		if ((this.tbsEngine != null) && (this.tbsEngine.getCore() != null)
				&& (this.tbsEngine.isRunning())) {
            this.tbsEngine.stop();
        }
		this.tbsEngine = null;

		isUninit = true;

		TBSEngine.releaseIdentifier(this.resourceIdentifyer);
	}

	public void updateGPSInfo(String source, double latitude,
			double longitude) {
		showBPMethodTip("updateGPSInfo");
		if ((this.tbsEngine != null) && (this.tbsEngine.getCore() != null))
			this.tbsEngine.getCore().getEventReporter()
					.updateGPSInfo(source, latitude, longitude);
	}

	public void updateUserAccount(String account) {
		showBPMethodTip("updateUserAccount");
		if ((this.tbsEngine != null) && (this.tbsEngine.getCore() != null))
			this.tbsEngine.getCore().getEventReporter().updateUserAccount(account);
	}

	public void userRegister(String account) {
		showBPMethodTip("userRegister");
		if ((this.tbsEngine != null) && (this.tbsEngine.getCore() != null))
			this.tbsEngine.getCore().getEventReporter().userRegister(account);
	}
}
