/*
 * Medal fields as Gson fills them; isView and isWear are int flags that default to 0 when absent,
 * while terms stays text.
 */
package com.tank.libdatarepository.bean;

/** A medal: whether it is shown and worn, its picture, text, kind and the count it stands for. */
public class MedalBean {
    public int isView;
    public int isWear;
    public String coverImgUrl;
    public String content;
    public String medalType;
    public String terms;
}
