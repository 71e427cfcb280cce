package com.galrelor.model.result;

/**
 *
 * @Description 退出结果
 *
 */
public class ExitResult extends BaseResult {
}
