/*
 * Gson fills the private fields, and only select changes after parsing, as a screen's pick of one
 * plan. Prices are in fen, so 1990 shows as 19.90 yuan.
 */
package com.tank.libdatarepository.bean;

/** A VIP plan; prices are in fen (hundredths of a yuan). */
public class GoodsBean {
    private String goodId;
    private String name;
    private double price;
    /** 1 for an auto-renewing plan. */
    private int isRenew;
    private boolean select;

    public String getGoodId() {
        return goodId;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int isRenew() {
        return isRenew;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Marks this plan only; nothing here clears the select flag on the other plans of a list.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
