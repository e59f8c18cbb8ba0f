/*
 * One study record, filled by Gson. Most counts and flags are strings, so they are compared as
 * text, e.g. "2".equals(isComplete); studyNum alone is an int.
 */
package com.tank.libdatarepository.bean;

/** A study of a day: the course and its content, progress, and how it was studied. */
public class HistoryBean {
    public String studyID;
    public String columnID;
    public String columnName;
    public String columnImg;
    public String contentID;
    public String contentName;
    /** "1" own content, else picked. */
    public String contentSource;
    public String contentImg;
    public String courseName;
    public String courseTitle;
    public String requireNum;
    public String learnNum;
    public String courseUnit;
    /** "2" counts what was kept. */
    public String keepNum;
    public String intro;
    /** "2" counts messages, else learners. */
    public String feedBackType;
    public String feedBackNum;
    /**
     * Defaults to 0 when the response leaves the field out.
     */
    public int studyNum;
    /** "2" a check-in. */
    public String isComplete;
    /** "1" or "2" a listening course. */
    public String status;
    public String createDate;
    public String studyDate;
}
