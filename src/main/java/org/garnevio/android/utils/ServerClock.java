/*
 * Reports current time shifted by a fixed offset, as epoch milliseconds or as text formatted in
 * GMT+8.
 */
package org.garnevio.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class ServerClock {
    private long offsetMillis = 0;
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat timeOnlyFormat = new SimpleDateFormat("HH:mm:ss SSS");

    public ServerClock(long offsetMillis) {
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        timeOnlyFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        this.offsetMillis = offsetMillis;
    }

    public final long currentTime() {
        // The offset is added, so -5000 reports a clock five seconds behind the device.
        return System.currentTimeMillis() + offsetMillis;
    }

    /**
     * Reads the clock afresh, so it can differ slightly from an earlier currentTime() result.
     */
    public final String formattedTime() {
        Date date = new Date(System.currentTimeMillis() + offsetMillis);
        return dateTimeFormat.format(date);
    }
}
