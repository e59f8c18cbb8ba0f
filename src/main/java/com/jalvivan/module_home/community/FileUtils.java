package com.jalvivan.module_home.community;

import android.content.Context;

public class FileUtils {

    /** The app's cache folder, where crops are written. */
    public static String getCachePath(Context context) {
        // This is the app's internal cache directory, and the system may delete files there when
        // storage runs low.
        return context.getCacheDir().getAbsolutePath();
    }
}
