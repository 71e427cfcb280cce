/*
 * Gson target for the login response. It holds the account identity, tokens, the real-name and
 * time-limit flags, and web addresses for the user, order, gift bag, customer service,
 * recommendation, float, upload and announcement pages. Keys come from each SerializedName, and
 * fields without one are matched by their own names. The password accepts either of two keys.
 * accountId and isVisitor have no annotation, so they stay null and false unless the response uses
 * those exact names or a caller sets them afterwards.
 */
package com.galrelor.model.response;

import com.google.gson.annotations.SerializedName;

/**
 *
 * @Description 用户登录返回信息
 *
 */
public class LoginInfo {

    /**
     * 是否是新注册的账号
     */
    @SerializedName("new_user")
    private boolean isRegister;
    /**
     * gametoken maps to gameToken. The time, valid and uid fields below have no annotation and are
     * read from keys with the same names.
     */
    @SerializedName("gametoken")
    private String gameToken;
    private String time;
    /**
     * shiming and logtime fill boolean fields, and a missing key gives false.
     */
    @SerializedName("shiming")
    private boolean isRealName;
    @SerializedName("gameurl")
    private String gameUrl;
    @SerializedName("logtime")
    private boolean isLogTime;
    private String valid;
    private String uid;
    /**
     * Gson fills pwd from either the pwd key or the password key, so responses that use either
     * name land in this one field.
     */
    @SerializedName(value = "pwd", alternate = "password")
    private String pwd;
    @SerializedName("uname")
    private String userName;
    /**
     * Filled from must_real_name; false when the key is absent.
     */
    @SerializedName("must_real_name")
    private boolean isMustRealName;

    /**
     * 用户信息地址
     */
    @SerializedName("userurl")
    private String userInfoUrl;
    /**
     * 订单地址
     */
    @SerializedName("orderurl")
    private String orderUrl;
    /**
     * 礼包地址
     */
    @SerializedName("libaourl")
    private String giftBagUrl;
    /**
     * 联系客服的地址
     */
    @SerializedName("service")
    private String gsUrl;
    /**
     * 推荐地址
     */
    @SerializedName("tuijian")
    private String recommendUrl;

    /**
     * Two more addresses: float_url fills floatUrl, and upload_url is exposed as portraitUrl.
     */
    @SerializedName("float_url")
    private String floatUrl;

    @SerializedName("upload_url")
    private String portraitUrl;

    /**
     * 公告地址
     */
    @SerializedName("gonggaourl")
    private String announcementUrl;

    /**
     * No SerializedName on either field; both are matched by name or set later through their
     * setters.
     */
    private String accountId;
    private boolean isVisitor;


    public String getGameToken() {
        return gameToken;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserInfoUrl() {
        return userInfoUrl;
    }

    public void setUserInfoUrl(String userInfoUrl) {
        this.userInfoUrl = userInfoUrl;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns the value as received, with no decoding, unlike Account.getPassword.
     */
    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getGiftBagUrl() {
        return giftBagUrl;
    }

    public void setGiftBagUrl(String giftBagUrl) {
        this.giftBagUrl = giftBagUrl;
    }

    public String getGsUrl() {
        return gsUrl;
    }

    public void setGsUrl(String gsUrl) {
        this.gsUrl = gsUrl;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }

    public void setRecommendUrl(String recommendUrl) {
        this.recommendUrl = recommendUrl;
    }

    public String getAnnouncementUrl() {
        return announcementUrl;
    }

    public void setAnnouncementUrl(String announcementUrl) {
        this.announcementUrl = announcementUrl;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getFloatUrl() {
        return floatUrl;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setFloatUrl(String floatUrl) {
        this.floatUrl = floatUrl;
    }

    /**
     * True only when new_user was true in the response.
     */
    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean register) {
        isRegister = register;
    }

    public boolean isRealName() {
        return isRealName;
    }

    public void setRealName(boolean realName) {
        isRealName = realName;
    }

    public boolean isLogTime() {
        return isLogTime;
    }

    public void setLogTime(boolean logTime) {
        isLogTime = logTime;
    }

    /**
     * 是否必须实名认证
     */
    public boolean isMustRealName() {
        return isMustRealName;
    }

    public void setMustRealName(boolean mustRealName) {
        isMustRealName = mustRealName;
    }

    public boolean isVisitor() {
        return isVisitor;
    }

    public void setVisitor(boolean visitor) {
        isVisitor = visitor;
    }

}
