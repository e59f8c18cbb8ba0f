/*
 * Filled from an order response. A payer reads only the field for its method, so the others may be
 * null.
 */
package com.tank.libdatarepository.bean;

/**
 * An order, with what its payer needs: Alipay's signed order (or, for an auto-renewing plan, its
 * subscription in result), WeChat's signed request as JSON, or the scan-code QR as base64.
 */
public class OrderBean {
    public String id;
    public String orderId;
    public String payerType;
    public String result;
    public String signOrder;
    public String newWxSignOrder;
    public String qrCodeBase64;
}
