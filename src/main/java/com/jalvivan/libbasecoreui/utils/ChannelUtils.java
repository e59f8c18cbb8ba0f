/*
 * Gives the build channel from AppConfigInfo; both getters return the same constant.
 */
package com.jalvivan.libbasecoreui.utils;

import com.jalvivan.libbasecoreui.constants.AppConfigInfo;

/**
 * The store channel this build was made for.
 */
public class ChannelUtils {

    public static String getChannel() {
        return AppConfigInfo.CHANNEL;
    }

    /** The channel sent with logins and orders. */
    public static String getLoginChannel() {
        return AppConfigInfo.CHANNEL;
    }
}
