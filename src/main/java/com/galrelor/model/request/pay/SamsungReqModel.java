/*
 * Holds a purchase id. setPurchaseId returns this, so building the model and setting the id chain
 * into one expression.
 */
package com.galrelor.model.request.pay;

/**
 *
 * @Description 三星支付请求参数model
 *
 */
public class SamsungReqModel {

    private String purchaseId;

    public String getPurchaseId() {
        return purchaseId;
    }

    public SamsungReqModel setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
        return this;
    }
}
