/*
 * Parsed from the order's WeChat JSON; SerializedName maps the JSON key package, a Java keyword,
 * onto wxPackage.
 */
package com.tank.libdatarepository.bean;

import com.google.gson.annotations.SerializedName;

/** WeChat Pay's signed request. */
public class WxSignBean {
    public String appid;
    public String noncestr;
    @SerializedName("package")
    public String wxPackage;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;
}
