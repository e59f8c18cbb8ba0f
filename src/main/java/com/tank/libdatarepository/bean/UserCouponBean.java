/*
 * discount and min mean the same as on a held coupon, but there is no id or status.
 */
package com.tank.libdatarepository.bean;

/** A coupon offered to the user. */
public class UserCouponBean {
    public String name;
    public int discount;
    public int min;
}
