/*
 * One entry per method the server offers; payerType picks which pay flow uses id.
 */
package com.tank.libdatarepository.bean;

/** A payment method ("WX" or "ALI") and the account that receives it. */
public class PayInformationBean {
    public String payerType;
    public String id;
}
