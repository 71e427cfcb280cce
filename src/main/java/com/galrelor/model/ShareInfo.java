package com.galrelor.model;

/**
 *
 * @Description 分享信息
 *
 */
public class ShareInfo {
}
