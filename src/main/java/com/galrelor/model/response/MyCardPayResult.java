package com.galrelor.model.response;

/**
 *
 * @Description MyCard支付结果
 *
 */
public class MyCardPayResult {
}
