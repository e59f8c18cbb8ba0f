/*
 * The answer of app/config, which SystemModel.getAppConfig passes on to the view.
 */
package com.tank.libdatarepository.bean;

/**
 * The app configuration: version, contacts and the ad and pay switches, with the values of this
 * build's channel in sysAppChannelEntity when the channel has its own.
 */
public class AppVersionBean {
    public SysAppChannelEntity sysAppChannelEntity;
    public int freenum;
    public String version;
    public String content;
    public String imgCode;
    public String ifContact;
    public String wxId;
    public String wxContact;
    public String qqContact;
    public String functionCode;
    public String startAdFlag;
    public String adversionCode;
    /**
     * ifPay is a number here, while the other switches, such as startAdFlag, are strings.
     */
    public int ifPay;
    public String payCode;

    /**
     * Repeats freenum, adversionCode and payCode, and adds the apk code and download link.
     */
    public static class SysAppChannelEntity {
        public int freenum;
        public String apkCode;
        public String apkUrl;
        public String adversionCode;
        public String payCode;
    }
}
