/*
 * Small device queries: the platform API level, and whether the screen is off.
 */
package org.garnevio.android.utils;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

public final class AndroidVersion {
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isScreenOff(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as screen on; otherwise any non-interactive state counts
        // as off.
        return pm != null && !pm.isInteractive();
    }
}
