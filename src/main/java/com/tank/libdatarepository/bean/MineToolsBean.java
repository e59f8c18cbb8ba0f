/*
 * Built in code rather than parsed: a resource id for the icon and its label, both passed at
 * construction.
 */
package com.tank.libdatarepository.bean;

/** An entry of the profile page's tool grid: its icon and its name. */
public class MineToolsBean {
    public int iconRes;
    public String name;

    public MineToolsBean(int iconRes, String name) {
        this.iconRes = iconRes;
        this.name = name;
    }
}
