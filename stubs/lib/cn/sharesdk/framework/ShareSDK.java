package cn.sharesdk.framework;

import android.app.Activity;

/** Stand-in for ShareSDK (a sign-in service, not rebuilt): keeps the activity it is given. */
public class ShareSDK {
    private static Activity sActivity;

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }
}
