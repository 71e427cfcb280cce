/*
 * Gson target for the payment configuration: the PayType entries from paylist, a list of Reward
 * entries, the platform balance from money, the platform pay link from purl, and glob, rate and
 * activity under their own names. Missing ints read as 0 and missing lists as null, so an absent
 * paylist gives null rather than an empty list.
 */
package com.galrelor.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 *
 * @Description 支持的支付方式
 * <p>
 */
public class PayConfig {

    /**
     * Typed as int, like rate below; a JSON value that is not numeric makes parsing fail.
     */
    private int glob;

    @SerializedName("money")
    private int platformMoney;

    /**
     * 支持的支付方式
     */
    @SerializedName("paylist")
    private List<PayType> payList;

    private int rate;

    /**
     * Matched by the key reward; Gson builds each element as a Reward object.
     */
    private List<Reward> reward;

    @SerializedName("purl")
    private String platformPayUrl;

    private String activity;

    public int getGlob() {
        return glob;
    }

    public void setGlob(int glob) {
        this.glob = glob;
    }

    public int getPlatformMoney() {
        return platformMoney;
    }

    public void setPlatformMoney(int platformMoney) {
        this.platformMoney = platformMoney;
    }

    public List<PayType> getPayList() {
        return payList;
    }

    public void setPayList(List<PayType> payList) {
        this.payList = payList;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getPlatformPayUrl() {
        return platformPayUrl;
    }

    public void setPlatformPayUrl(String platformPayUrl) {
        this.platformPayUrl = platformPayUrl;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public List<Reward> getReward() {
        return reward;
    }

    public void setReward(List<Reward> reward) {
        this.reward = reward;
    }

}
