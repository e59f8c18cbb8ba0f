/*
 * Holds one calendar day as three strings plus the int finish flag, which defaults to 0 when
 * absent.
 */
package com.tank.libdatarepository.bean;

/** A day of the study calendar; isFinish 1 when its plan is done, 0 when not. */
public class CalendarBean {
    public String year;
    public String month;
    public String day;
    public int isFinish;
}
