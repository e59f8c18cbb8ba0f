/*
 * A coupon applies once the order total reaches min: with discount 10 and min 50, a 60-yuan order
 * drops to 50.
 */
package com.tank.libdatarepository.bean;

/** A coupon the user holds: discount yuan off an order of at least min yuan; status 0 is unused. */
public class UserCouponAlreadyBean {
    public String couponId;
    public int discount;
    public int min;
    public int status;
}
