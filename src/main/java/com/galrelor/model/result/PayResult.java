package com.galrelor.model.result;

/**
 *
 * @Description 支付结果
 *
 */
public class PayResult extends BaseResult {
}
