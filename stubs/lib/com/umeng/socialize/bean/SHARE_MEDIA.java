package com.umeng.socialize.bean;

/** Stand-in for UMeng share's platforms (a sign-in service, not rebuilt). */
public enum SHARE_MEDIA {
    /**
     * Only two of UMeng's many platforms.
     */
    WEIXIN, QQ
}
