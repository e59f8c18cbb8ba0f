/*
 * The answer of bind/info and bind/change; the identity codes are strings here, not numbers.
 */
package com.tank.libdatarepository.bean;

/**
 * An account binding: the identity ("0" phone, "3" WeChat) and the account that holds it.
 */
public class BindUserBean {
    public LoginUserVoBinding loginUserVoBinding;
    /** The phone, or the WeChat nickname. */
    public String num;
    public String wxIcon;
    public String identityType;
    public String identifier;

    public static class LoginUserVoBinding {
        public String id;
        public String nickName;
        /**
         * Same name as the third argument of SystemModel.login.
         */
        public String unionIdTo;
    }
}
