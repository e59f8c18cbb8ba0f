/*
 * Process-wide static settings with only Java defaults: strings stay null, APP_DEBUG false and
 * VERSION_CODE 0 until assigned. Readers must run after these are set.
 */
package com.jalvivan.libbasecoreui.constants;

/**
 * The app's own settings, filled in by the application before start-up runs.
 */
public class AppConfigInfo {
    public static String APPLICATION_ID;
    public static String APP_COMPANY;
    public static boolean APP_DEBUG;
    public static String APP_NAME;
    public static String CHANNEL;
    public static int VERSION_CODE;
    public static String VERSION_NAME;
    /** The device identifier that device logins use; set by the start-up task that needs consent. */
    public static String UNIQUE_ID;
}
