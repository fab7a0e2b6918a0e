/*
 * Builds a Device in one pass from Build constants, display metrics, the telephony service, the
 * package manager and the default locale. The ids and access type are left empty for other code to
 * set.
 */
package com.taobao.statistic.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Reads the device, the carrier and the app's version for the session line.
 */
public class DeviceFactory {

	public static Device createDevice(Context context) {
		Device device = new Device();
		device.brand = android.os.Build.BRAND;
		device.cpu = android.os.Build.CPU_ABI;
		device.deviceModel = android.os.Build.MODEL;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Width first, as "1080x1920".
		device.resolution = metrics.widthPixels + "x" + metrics.heightPixels;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Without a telephony service the carrier stays "".
		if (tm != null)
			device.carrier = tm.getNetworkOperatorName();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			device.appVersion = info.versionName;
		} catch (Exception e) {
			TbsLogger.logError(1, "DeviceFactory", "No package info: " + e);
		}
		device.country = Locale.getDefault().getCountry();
		device.language = Locale.getDefault().getLanguage();
		device.osName = "Android";
		device.osVersion = android.os.Build.VERSION.RELEASE;
		return device;
	}
}
