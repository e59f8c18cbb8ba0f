/*
 * Integer codes put into an EventEntity so that subscribers can tell payment, login and user-info
 * events apart. Each value is distinct.
 */
package com.jalvivan.lib_data.constants;

/**
 * Codes of the app's EventBus events; the literal codes the screens use (1014 and up) stay clear of these.
 */
public class EventBusConstants {
    public static final int PAY_SUCCESS = 1001;
    public static final int PAY_ERROR = 1002;
    public static final int LOGIN_SUCCESS = 1003;
    public static final int LOGIN_OUT = 1004;
    public static final int UPDATE_USER_INFO = 1005;
}
