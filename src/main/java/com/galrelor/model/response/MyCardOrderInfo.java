package com.galrelor.model.response;

/**
 *
 * @Description MyCard订单信息
 *
 */
public class MyCardOrderInfo {
}
