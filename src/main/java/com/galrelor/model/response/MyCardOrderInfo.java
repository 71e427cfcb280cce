/*
 * Holds the authorization code of a MyCard order. Gson fills authCode from the lower-case JSON key
 * authcode.
 */
package com.galrelor.model.response;

import com.google.gson.annotations.SerializedName;

/**
 *
 * @Description MyCard订单信息
 *
 */
public class MyCardOrderInfo {

    // 交易授权码，支付后由 mycardPayCallback 回传
    @SerializedName("authcode")
    private String authCode;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
