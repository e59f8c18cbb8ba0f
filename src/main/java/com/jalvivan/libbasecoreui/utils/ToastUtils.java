/*
 * Shows a short toast with the application context from Utils, so callers need no Context.
 */
package com.jalvivan.libbasecoreui.utils;

import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

public class ToastUtils {

    public static void showShort(String msg) {
        Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show();
    }
}
