/*
 * Helpers for the Alipay auto-renew subscription. One starts the subscription from a result
 * string, and two inspect an Intent that came back to the app.
 */
package com.jalvivan.lib_paysdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Alipay auto-renew subscription (a billing service, not rebuilt): no Alipay is
 * reachable, so a subscription never starts and no return is ever a success.
 */
public class ZfbSubscribeCheckUtil {
    /**
     * An intent whose data URI carries this scheme counts as the subscription's return; any other
     * scheme, or none, does not.
     */
    private static final String RETURN_SCHEME = "examplepay";

    /** False: the subscription could not be started. */
    public static boolean goSubscribeVip(Activity activity, String result) {
        return false;
    }

    /** Whether the intent is the subscription's return (the returnUrl's scheme). */
    public static boolean isPayScheme(Intent intent) {
        // An intent without a data URI is never a return: null data gives false rather than a
        // crash.
        Uri data = intent.getData();
        return data != null && RETURN_SCHEME.equals(data.getScheme());
    }

    public static boolean isPaySuccess(Intent intent) {
        return false;
    }
}
