/*
 * Filled by Gson from the video list; only viewTimes is numeric and defaults to 0, and the rest
 * are null when absent.
 */
package com.tank.libdatarepository.bean;

/** A video resource: its URL (content), cover, title, description, type and views. */
public class ResExtBean {
    public String id;
    public String name;
    public String content;
    public String coverImgUrl;
    public String stDesc;
    public String type;
    public int viewTimes;
}
