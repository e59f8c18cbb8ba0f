/*
 * Public fields a page's callback fills; isSucceed defaults to false, so a missing field counts as
 * no reward.
 */
package com.tank.libdatarepository.bean;

/** A page's ad request: the level and prop it is for, and whether the reward was earned. */
public class H5CallBackBean {
    public boolean isSucceed;
    public String checkpointId;
    public String propId;
}
