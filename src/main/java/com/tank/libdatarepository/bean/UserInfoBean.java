/*
 * Serves both as a user and as the wrapper of a user-info response. A wrapper has only data set,
 * and getReallyUserBean turns that data into a typed user.
 */
package com.tank.libdatarepository.bean;

import com.google.gson.Gson;

/**
 * A user. The user-info request answers with the whole response in this shape, the user itself in
 * {@link #data}.
 */
public class UserInfoBean {
    public String id;
    /** "0" phone, "2" device, "3" WeChat. */
    public String type;
    public String account;
    public String phone;
    public String nickName;
    public String wxnickName;
    public String unionInfo;
    public String unionIdTo;
    public String headImgUrl;
    /** 0 not set, 1 male, 2 female. */
    public int sex;
    public String ageGroup;
    public String career;
    public String hobby;
    /** 0 is no VIP. */
    public int level;
    public int points;
    public Object data;

    /** The user held in a response's data field. */
    public static UserInfoBean getReallyUserBean(Object data) {
        // Gson parses an Object-typed field into generic maps and lists, so the value is turned
        // back into a JSON tree and read again as this class to get typed fields.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(data), UserInfoBean.class);
    }
}
