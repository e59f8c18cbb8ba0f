/*
 * Hands a URL to whatever app handles ACTION_VIEW.
 */
package com.jalvivan.libbasecoreui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class JumpActivityUtils {

    /** Opens the link in the browser. */
    public static void toBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is required when the Context is not an Activity, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
