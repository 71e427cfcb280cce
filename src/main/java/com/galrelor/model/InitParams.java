/*
 * Plain holder for the app identifiers and two boolean switches that are passed in at
 * initialization.
 */
package com.galrelor.model;

/**
 *
 * @Description 初始化参数
 *
 */
public class InitParams {
    public String appId;
    public String appKey;
    public boolean isOverseas;
    public boolean isSwitchAccountAutoLogin;
}
