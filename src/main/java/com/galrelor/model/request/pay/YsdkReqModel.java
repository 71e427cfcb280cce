/*
 * Holds a verInfo string. Its setter returns this, so creating the model and setting the value
 * chain together.
 */
package com.galrelor.model.request.pay;

/**
 *
 * @Description YSDK支付请求参数model
 *
 */
public class YsdkReqModel {

    private String verInfo;

    public String getVerInfo() {
        return verInfo;
    }

    public YsdkReqModel setVerInfo(String verInfo) {
        this.verInfo = verInfo;
        return this;
    }
}
