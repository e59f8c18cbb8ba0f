/*
 * Static holders for the names used in the agreements, plus the list of agreement types.
 */
package com.jalvivan.libbasecoreui.utils;

/**
 * Names shown in the agreements, and the agreements the app can show.
 */
public class PrivacyConstantsUtils {
    public static String appName;
    public static String companyName;

    /**
     * PrivacyWebActivity lowercases a constant's name into the page path, so renaming a constant
     * changes the address it loads.
     */
    public enum ProtocolType {
        USER_PROTOCOL, PRIVACY, BUY_PROTOCOL, VIP_CONTINUE, FAQ_PROTOCOL
    }
}
