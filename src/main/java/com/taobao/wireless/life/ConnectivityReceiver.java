/*
 * Listens for connectivity broadcasts and writes the kind of the active network into the monitor's
 * networkType, splitting mobile networks by their telephony type.
 */
package com.taobao.wireless.life;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Keeps NetworkMonitor.networkType ("wifi", "gprs" or "3g", as AppEnvironment names them) in step
 * with the active network.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
	/**
	 * The receiver writes networkType straight into this monitor and keeps nothing of its own.
	 */
	final NetworkMonitor monitor;

	ConnectivityReceiver(NetworkMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network, the last value stays.
		if (info == null)
			return;
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			monitor.networkType = "wifi";
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			int type = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
			// Only GPRS and EDGE count as "gprs"; every other mobile type, UMTS for one, counts as
			// "3g". Network types other than wifi and mobile leave the value as it was.
			monitor.networkType = type == TelephonyManager.NETWORK_TYPE_GPRS || type == TelephonyManager.NETWORK_TYPE_EDGE ? "gprs" : "3g";
		}
	}
}
