/*
 * Formats counts for display, shortening large ones on request.
 */
package com.jalvivan.libbasecoreui.utils;

public class NumberUtil {

    /** A count as shown: from ten thousand up, in 万 with one decimal when short ("1.2万"). */
    public static String formatNum(int num, boolean isShort) {
        if (!isShort || num < 10000) {
            return String.valueOf(num);
        }
        // Example: 12345 gives 1.2345, printed as 1.2万; 10000 prints as 1.0万.
        return String.format(java.util.Locale.CHINA, "%.1f万", num / 10000.0);
    }
}
