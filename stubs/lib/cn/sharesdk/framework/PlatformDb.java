package cn.sharesdk.framework;

/** Stand-in for ShareSDK's signed-in platform account (a sign-in service, not rebuilt): empty. */
public class PlatformDb {

    public String getToken() {
        return "";
    }

    public String getUserGender() {
        return "";
    }

    public String getUserIcon() {
        return "";
    }

    public String getUserId() {
        return "";
    }

    public String getUserName() {
        return "";
    }
}
