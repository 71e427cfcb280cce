/*
 * Holds an order id. setOrderId returns this, so new CommonReqModel().setOrderId(id) builds and
 * fills it in one expression.
 */
package com.galrelor.model.request.pay;

/**
 *
 * @Description 支付校验通用请求参数model
 *
 */
public class CommonReqModel {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public CommonReqModel setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }
}
