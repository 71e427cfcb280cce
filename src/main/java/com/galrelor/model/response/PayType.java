/*
 * One payment method entry: its display name, a payChar string, its type code and a float
 * overdrawn amount. The PAY_TYPE_ constants are the type codes to compare with getPayType using
 * equals. They cover the four codes named in the comment plus platform, deposit and union.
 */
package com.galrelor.model.response;

import com.google.gson.annotations.SerializedName;

/**
 *
 * @Description 支付方式
 *
 */
public class PayType {

    // 支付类型
    // 银行卡 credit, 微信 wechat，支付宝 alipaywap，短信smspay
    public static final String PAY_TYPE_CREDIT = "credit";
    public static final String PAY_TYPE_WECHAT = "wechat";
    public static final String PAY_TYPE_ALI = "alipaywap";
    public static final String PAY_TYPE_SMS = "smspay";
    public static final String PAY_TYPE_PLATFORM = "platform";
    public static final String PAY_TYPE_DEPOSIT = "deposit";
    public static final String PAY_TYPE_UNION = "union";

    // 显示的支付类型名称
    @SerializedName("payname")
    private String payName;
    /**
     * payChar and payType come from paychar and paytype. overdrawn below has no annotation, is
     * read from a key with its own name, and is 0 when absent.
     */
    @SerializedName("paychar")
    private String payChar;
    // 支付类型
    @SerializedName("paytype")
    private String payType;
    // 透支金额
    private float overdrawn;

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPayChar() {
        return payChar;
    }

    public void setPayChar(String payChar) {
        this.payChar = payChar;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * A float, so a fractional amount such as 12.5 is kept.
     */
    public float getOverdrawn() {
        return overdrawn;
    }

    public void setOverdrawn(float overdrawn) {
        this.overdrawn = overdrawn;
    }
}
