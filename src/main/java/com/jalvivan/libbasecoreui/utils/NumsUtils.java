/*
 * Turns amounts in fen into yuan text.
 */
package com.jalvivan.libbasecoreui.utils;

import java.math.BigDecimal;

public class NumsUtils {

    /** A price in fen as yuan, without trailing zeros: 1990 is "19.9". */
    public static CharSequence getPriceStr(double fen) {
        // Example: 2000.0 becomes 20.000, which stripping turns into 2E+1, and toPlainString then
        // prints 20.
        return BigDecimal.valueOf(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
    }
}
