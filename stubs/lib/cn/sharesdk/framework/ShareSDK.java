package cn.sharesdk.framework;

import android.app.Activity;

/** Stand-in for ShareSDK (a sign-in service, not rebuilt): no platform is reached, so the activity is not needed. */
public class ShareSDK {

    public static void setActivity(Activity activity) {
    }
}
