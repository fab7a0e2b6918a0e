/*
 * Holds two formatters, one for date and time to the second and one for time with milliseconds,
 * both switched to the GMT+8 zone when an instance is built.
 */
package org.garnevio.android.utils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class DateFormats {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss SSS");


    public DateFormats() {
        // A new SimpleDateFormat uses the device's default zone, so both formatters are switched
        // here.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    }
}
