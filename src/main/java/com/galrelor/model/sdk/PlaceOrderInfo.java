/*
 * Holds the reply of a combined-payment order placement, read with Gson. Most fields carry
 * @SerializedName so that all-lower-case JSON keys such as orderid or createtime map onto
 * camel-case Java names. uid and purl match their keys directly and need no annotation. Every
 * value is a string, and the class only stores them. Every field except orderId has a field of the
 * same name in ThirdPayParams, but nothing here copies values across.
 */
package com.galrelor.model.sdk;

import com.google.gson.annotations.SerializedName;

/**
 *
 * @Description 融合支付下单返回信息
 *
 */
public class PlaceOrderInfo {

    /**
     * Without the annotation, Gson would look for a key named paySelf and leave this field null,
     * because the JSON key is payself.
     */
    @SerializedName("payself")
    private String paySelf;
    private String uid;
    @SerializedName("orderid")
    private String orderId;
    private String purl;
    @SerializedName("createtime")
    private String createTime;
    @SerializedName("ordersign")
    private String orderSign;
    @SerializedName("ordernumber")
    private String orderNumber;
    @SerializedName("accesskey")
    private String accessKey;
    /**
     * A Java field may be renamed freely while its annotation stays. Changing the annotation
     * string, though, stops that key from being read.
     */
    @SerializedName("productid")
    private String productId;
    /**
     * googlePay and myCardPay are strings, not booleans, so the server's value is kept as text for
     * callers to interpret.
     */
    @SerializedName("googlepay")
    private String googlePay;
    @SerializedName("mycardpay")
    private String myCardPay;

    public String getPaySelf() {
        return paySelf;
    }

    public void setPaySelf(String paySelf) {
        this.paySelf = paySelf;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPurl() {
        return purl;
    }

    public void setPurl(String purl) {
        this.purl = purl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderSign() {
        return orderSign;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getGooglePay() {
        return googlePay;
    }

    public void setGooglePay(String googlePay) {
        this.googlePay = googlePay;
    }

    public String getMyCardPay() {
        return myCardPay;
    }

    public void setMyCardPay(String myCardPay) {
        this.myCardPay = myCardPay;
    }
}
