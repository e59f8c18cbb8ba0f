/*
 * Measures elapsed time per string key on one shared instance. beginTimeCalculate stamps the
 * monotonic clock, and getTimeCalculate takes the stamp out, then logs and returns the difference.
 */
package com.jalvivan.libbasecoreui.mvvm.utils;

import android.os.SystemClock;

import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Named timers: begin one, then read how long it ran (and log it).
 */
public class TimeComputeUtils {
    private static final TimeComputeUtils INSTANCE = new TimeComputeUtils();
    /**
     * Begin stamps are in elapsedRealtime milliseconds, so a clock change does not affect them; a
     * second begin with the same key overwrites the first.
     */
    private final Map<String, Long> begins = new HashMap<>();

    public static TimeComputeUtils getInstance() {
        return INSTANCE;
    }

    public void beginTimeCalculate(String key) {
        begins.put(key, SystemClock.elapsedRealtime());
    }

    /** Milliseconds since the timer began, or -1 if it never began; the timer ends. */
    public long getTimeCalculate(String key) {
        // The stamp is removed rather than read, so reading the same key twice without a new begin
        // gives -1.
        Long begin = begins.remove(key);
        long time = begin == null ? -1 : SystemClock.elapsedRealtime() - begin;
        Logger.d(key + ": " + time + "ms");
        return time;
    }
}
