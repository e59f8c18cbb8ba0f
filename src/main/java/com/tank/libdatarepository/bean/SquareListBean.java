/*
 * Public fields that Gson fills from the square's list; nothing is checked or derived.
 */
package com.tank.libdatarepository.bean;

/** A question of the community square: its title (content), its description and its id. */
public class SquareListBean {
    public String id;
    public String content;
    public String stDesc;
}
