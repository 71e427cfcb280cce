package com.galrelor.model.result;

/**
 *
 * @Description 分享结果
 *
 */
public class ShareResult extends BaseResult {
}
