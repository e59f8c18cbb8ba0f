/*
 * Plain field holder that Gson fills from a course-detail response; public fields are read
 * directly, with no accessors or checks.
 */
package com.tank.libdatarepository.bean;

/** A lesson of a course: its video (resId, content, cover, resType) and whether this user watched it. */
public class CourseDetailBean {
    public String id;
    public String resId;
    public String name;
    public String content;
    public String coverImgUrl;
    public String resType;
    /** 0 not watched yet. */
    public int watched;
}
