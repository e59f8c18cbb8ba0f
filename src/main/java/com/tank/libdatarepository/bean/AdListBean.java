/*
 * What SystemModel.getAdList passes to the view, one bean per ad.
 */
package com.tank.libdatarepository.bean;

/** A self-hosted ad: its image and what a tap opens. */
public class AdListBean {
    public String content;
    public String bgUrl;
}
