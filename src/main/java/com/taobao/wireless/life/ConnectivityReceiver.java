package com.taobao.wireless.life;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Keeps NetworkMonitor.networkType in step with the active network, by the rule AppEnvironment
 * uses at start: "wifi", "gprs" for GPRS and EDGE, "3g" for any other mobile network. With no
 * active network the last type is kept.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
    final NetworkMonitor monitor;

    ConnectivityReceiver(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                monitor.networkType = "wifi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                int type = info.getSubtype();
                if (type == TelephonyManager.NETWORK_TYPE_GPRS || type == TelephonyManager.NETWORK_TYPE_EDGE) {
                    monitor.networkType = "gprs";
                } else {
                    monitor.networkType = "3g";
                }
            }
        }
    }
}
