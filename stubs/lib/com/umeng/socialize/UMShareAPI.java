package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for UMeng share's sign-in (a sign-in service, not rebuilt): no platform answers here,
 * so a sign-in is cancelled, unless a test has set the platform's account with setPlatformInfo.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> accounts = new EnumMap<>(SHARE_MEDIA.class);

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** For tests: the account the platform answers with. */
    public static void setPlatformInfo(SHARE_MEDIA platform, Map<String, String> account) {
        accounts.put(platform, account);
    }

    /**
     * Answers before returning, with action fixed at 0; UMeng answers later, once the platform's
     * app replies.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> account = accounts.get(platform);
        if (account == null) {
            listener.onCancel(platform, 0);
        } else {
            listener.onComplete(platform, 0, account);
        }
    }
}
