package com.galrelor.model.response;

/**
 *
 * @Description 货币转换结果
 *
 */
public class CurrencyConvertResult {
}
