/*
 * lv and points are ints that default to 0 when the response leaves them out.
 */
package com.tank.libdatarepository.bean;

/** The user's level and points. */
public class UserLevelBean {
    public int lv;
    public int points;
}
