/*
 * Blocks a tap that comes too soon after the last accepted one, using one static timestamp.
 */
package com.jalvivan.libbasecoreui.utils;

import android.os.SystemClock;

/** Guards against double taps. */
public class QuickClickUtils {
    private static final long MIN_INTERVAL = 500;
    /**
     * Starting at minus the interval lets the first tap pass even right after boot.
     */
    private static long lastClickTime = -MIN_INTERVAL;

    /** True when this tap comes within half a second of the last one that went through. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: taps at 1000, 1300 and 1600 ms; the second is blocked, and the third passes
        // because the mark stayed at 1000.
        if (now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
