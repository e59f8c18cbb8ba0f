/*
 * Holds the signed-in user in one shared instance, keeps a JSON copy of it in MMKV through Gson,
 * and stores the token separately. The user in memory drives the login, VIP and ad checks. The
 * stored copy is read only through getLocalUserInfo, so restoring a session means passing its
 * result to setUserInfo.
 */
package com.jalvivan.libbasecoreui.user;

import com.google.gson.Gson;
import com.jalvivan.libbasecoreui.utils.MmkvUtils;
import com.tank.libdatarepository.bean.UserInfoBean;

/**
 * The signed-in user: the one in memory, the copy kept on the device, and the login token.
 */
public class UserInfoUtils {
    private static final UserInfoUtils INSTANCE = new UserInfoUtils();
    private static final String KEY_USER = "user_info";
    private static final String KEY_TOKEN = "token";
    /**
     * This is the level that marks the permanent plan, while any non-zero level counts as VIP.
     */
    private static final int FOREVER_LEVEL = 3;
    private UserInfoBean userInfo;

    public static UserInfoUtils getInstance() {
        return INSTANCE;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /** 读取本地的信息 */
    public UserInfoBean getLocalUserInfo() {
        String json = MmkvUtils.get(KEY_USER, "");
        // An empty string means no saved user, which is also what saveUserInfoToLocal(null)
        // writes.
        return json.isEmpty() ? null : new Gson().fromJson(json, UserInfoBean.class);
    }

    public void saveUserInfoToLocal(UserInfoBean userInfo) {
        MmkvUtils.save(KEY_USER, userInfo == null ? "" : new Gson().toJson(userInfo));
    }

    /** A device login ("2") is no account of the user's own. */
    public boolean isLogin() {
        // Calling equals on the literal tolerates a null type, and a null type counts as logged
        // in.
        return userInfo != null && !"2".equals(userInfo.type);
    }

    public boolean isVip() {
        return userInfo != null && userInfo.level != 0;
    }

    /** The permanent plan's level. */
    public boolean isForeverVip() {
        return userInfo != null && userInfo.level == FOREVER_LEVEL;
    }

    /**
     * Ads depend on VIP status alone, so with no user in memory the result is true.
     */
    public boolean isShowAd() {
        return !isVip();
    }

    public String getToken() {
        return MmkvUtils.get(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        MmkvUtils.save(KEY_TOKEN, token);
    }

    /**
     * Empties both memory and the stored user copy, while the token under its own key stays in
     * MMKV.
     */
    public void clearLoginInfo() {
        userInfo = null;
        saveUserInfoToLocal(null);
    }
}
