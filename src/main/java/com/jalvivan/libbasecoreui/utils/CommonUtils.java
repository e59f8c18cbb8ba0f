/*
 * Checks by package name, through AppUtils, whether each of the two payment apps is installed on
 * the device.
 */
package com.jalvivan.libbasecoreui.utils;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;

/** Whether the apps the payments go through are installed. */
public class CommonUtils {

    public static boolean isWeixinAvilible(Context context) {
        return AppUtils.isAppInstalled("com.tencent.mm");
    }

    public static boolean checkAliPayInstalled(Context context) {
        return AppUtils.isAppInstalled("com.eg.android.AlipayGphone");
    }
}
