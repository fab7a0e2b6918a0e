/*
 * Supplies identifiers for the phone and its subscriber from TelephonyManager, replacing missing
 * or unusable values with a locally generated id. Both lookups apply the same three rejection
 * checks in order, so callers always get a non-empty string back.
 */
package org.garnevio.android.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Random;
import java.util.regex.Pattern;

public final class DeviceIds {
    // Ids made up only of whitespace, zeros or dashes are treated as invalid
    private static final Pattern invalidIdPattern = Pattern.compile("[\\s0-]{0,15}");

    /**
     * Builds a fresh id on every call; nothing is cached, so two calls return different values.
     */
    public static final String getGeneratedId() {
        return generateId();
    }

    public static String getDeviceId(Context context) {
        String deviceId = null;
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                deviceId = telephonyManager.getDeviceId();
            }
        }
        // Null or empty ids are caught first, which is why the pattern's zero-length case is never
        // needed here.
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = generateId();
        } else if (invalidIdPattern.matcher(deviceId).matches()) {
            deviceId = generateId();
        } else if (deviceId.contains("|")) {
            deviceId = generateId();
        }
        return deviceId;
    }

    private static final String generateId() {
        // The suffix is 100000 plus nextInt(899999), i.e. 100000 to 999998, always six digits;
        // e.g. millis 1700000000000 and draw 42 give "UTGENERATE1700000000000100042".
        return String.format("%s%s%s", "UTGENERATE",
                Long.toString(System.currentTimeMillis()), 100000 + (new Random().nextInt(899999)));
    }

    public static String getSubscriberId(Context context) {
        String subscriberId = null;
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                subscriberId = telephonyManager.getSubscriberId();
            }
        }
        if (StringUtils.isEmpty(subscriberId)) {
            subscriberId = generateId();
        } else if (invalidIdPattern.matcher(subscriberId).matches()) {
            subscriberId = generateId();
        } else if (subscriberId.contains("|")) {
            subscriberId = generateId();
        }
        return subscriberId;
    }
}
