/*
 * Pairs a plan's id with its price, as public fields that Gson fills.
 */
package com.tank.libdatarepository.bean;

/** A plan in an order. */
public class GoodsListBean {
    public String id;
    public double price;
}
