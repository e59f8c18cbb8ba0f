/*
 * Static helpers that set a TextView's text from a bean.
 */
package com.jalvivan.libbasecoreui.utils;

import android.widget.TextView;

import com.tank.libdatarepository.bean.UserInfoBean;

/** Texts the layouts show for a bean. */
public class DataBindingUtils {

    /** The VIP line of the profile header. */
    public static void vipDesc(TextView textView, UserInfoBean user) {
        // A null user or level 0 gets the offer line, and any other level gets the member line.
        textView.setText(user != null && user.level != 0 ? "尊享会员八大权益" : "开通会员享受会员八大权益");
    }
}
