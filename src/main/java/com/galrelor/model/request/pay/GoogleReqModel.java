/*
 * Request body for checking a Google purchase: the raw order JSON, its signature and an amount
 * string. Each setter returns this, so a request can be built in one chain, for example new
 * GoogleReqModel().setOriginalJson(json).setSignature(sig).setAmount("6").
 */
package com.galrelor.model.request.pay;

/**
 *
 * @Description google支付请求参数model
 *
 */
public class GoogleReqModel {

    /**
     * google的原始订单JSON串
     */
    private String originalJson;
    /**
     * google订单串签名
     */
    private String signature;
    //金额
    private String amount;

    public String getOriginalJson() {
        return originalJson;
    }

    public GoogleReqModel setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
        return this;
    }

    public String getSignature() {
        return signature;
    }

    public GoogleReqModel setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public String getAmount() {
        return amount;
    }

    public GoogleReqModel setAmount(String amount) {
        this.amount = amount;
        return this;
    }

}
