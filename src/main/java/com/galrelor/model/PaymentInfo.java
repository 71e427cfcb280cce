/*
 * Extends PayParams with an app id, an app key and an agent string.
 */
package com.galrelor.model;

/**
 *
 * @Description 充值信息(旧接口)
 *
 */
public class PaymentInfo extends PayParams {

    private String appId;
    private String appKey;
    private String agent;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    /**
     * Returns this same object typed as PayParams, not a copy, so a change made through either
     * reference is seen through both.
     */
    public PayParams toPayParams() {
        return this;
    }
}
