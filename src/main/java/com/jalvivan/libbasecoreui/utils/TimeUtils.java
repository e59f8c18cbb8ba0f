/*
 * Formats dates with a new SimpleDateFormat on each call, so threads never share that
 * non-thread-safe class.
 */
package com.jalvivan.libbasecoreui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** The day as yyyy-MM-dd. */
    public static String getParseDayTextTime3(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
