package com.galrelor.model.result;

/**
 *
 * @Description 初始化结果
 *
 */
public class InitResult extends BaseResult {
}
