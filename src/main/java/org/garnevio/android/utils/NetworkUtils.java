/*
 * Reports connectivity from ConnectivityManager: whether any active network is available, and a
 * two-slot description of the connection type.
 */
package org.garnevio.android.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            final NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        // No manager or no active network both count as unavailable.
        return false;
    }

    public static String[] getNetworkType(Context context) {
        // Slot 0 holds the category and slot 1 the mobile subtype name; any slot not set below
        // stays "Unknown".
        final String[] networkType = {"Unknown", "Unknown"};

        final PackageManager pm = context.getPackageManager();
        // Checked first because reading network info needs ACCESS_NETWORK_STATE; without it the
        // result is {"Unknown", "Unknown"}.
        final int permission = pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE,
                context.getPackageName());
        if (permission != PackageManager.PERMISSION_GRANTED) {
            networkType[0] = "Unknown";
            return networkType;
        }

        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            networkType[0] = "Unknown";
            return networkType;
        }

        // Wi-Fi is tested before mobile, so when both are connected the result is "Wi-Fi" and slot
        // 1 stays "Unknown".
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            networkType[0] = "Wi-Fi";
        } else {
            info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                networkType[0] = "2G/3G";
                // Only the mobile branch fills slot 1, e.g. {"2G/3G", "LTE"}.
                networkType[1] = info.getSubtypeName();
            }
        }
        return networkType;
    }
}
