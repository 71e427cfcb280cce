/*
 * Gson target for the initialization response: session data, contact fields, two forget-password
 * links and a set of float-window switches. Most switches arrive as strings under short keys such
 * as servicefloat or libaonew, while sdkfloat maps to a boolean and notautologin to an int. Fields
 * without SerializedName, such as token, qq and phone, are matched by their own names. Absent keys
 * leave strings null, booleans false and ints 0.
 */
package com.galrelor.model.response;

import com.google.gson.annotations.SerializedName;

/**
 *
 * @Description 初始化信息
 *
 */
public class InitInfo {

    private String token;

    /**
     * The only switch typed as boolean; a missing sdkfloat key reads as false.
     */
    @SerializedName("sdkfloat")
    private boolean isShowFloatWindow;

    @SerializedName("sessid")
    private String session;

    /**
     * This and the other float switches are kept as the raw string the server sends; nothing here
     * converts them to booleans, so the getters return whatever text arrived, or null.
     */
    @SerializedName("servicefloat")
    private String floatGs;

    @SerializedName("servicenew")
    private String floatGsNew;

    private String qq;

    @SerializedName("libaofloat")
    private String floatGiftBag;

    @SerializedName("libaonew")
    private String floatGiftBagNew;

    @SerializedName("tuijianfloat")
    private String floatRecommend;

    @SerializedName("gonggaofloat")
    private String floatAnnouncement;

    @SerializedName("announcement_new")
    private String floatAnnouncementNew;

    private String phone;

    /**
     * Separate from drawerForgetPwdUrl below; each link is read from its own key, so one can be
     * present while the other is null.
     */
    @SerializedName("fpwd")
    private String forgetPwdUrl;

    // drawer界面忘记密码url
    @SerializedName("fpwd_1")
    private String drawerForgetPwdUrl;

    /**
     * Typed as int, so the JSON value must be numeric for parsing to succeed. A missing key reads
     * as 0.
     */
    @SerializedName("notautologin")
    private int isNotAutoLogin;

    /**
     * Stored as the raw changesdk string with no parsing.
     */
    @SerializedName("changesdk")
    private String changeSdk;

    @SerializedName("userfloat")
    private String floatUserInfo;

    /**
     * The accessors only read and write fields; Gson fills the fields without calling any setter.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isShowFloatWindow() {
        return isShowFloatWindow;
    }

    public void setShowFloatWindow(boolean showFloatWindow) {
        isShowFloatWindow = showFloatWindow;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getForgetPwdUrl() {
        return forgetPwdUrl;
    }

    public String getDrawerForgetPwdUrl() {
        return drawerForgetPwdUrl;
    }

    public void setDrawerForgetPwdUrl(String drawerForgetPwdUrl) {
        this.drawerForgetPwdUrl = drawerForgetPwdUrl;
    }

    public void setForgetPwdUrl(String forgetPwdUrl) {
        this.forgetPwdUrl = forgetPwdUrl;
    }

    public String getFloatUserInfo() {
        return floatUserInfo;
    }

    public void setFloatUserInfo(String floatUserInfo) {
        this.floatUserInfo = floatUserInfo;
    }

    public String getFloatGiftBag() {
        return floatGiftBag;
    }

    public void setFloatGiftBag(String floatGiftBag) {
        this.floatGiftBag = floatGiftBag;
    }

    public String getFloatGs() {
        return floatGs;
    }

    public void setFloatGs(String floatGs) {
        this.floatGs = floatGs;
    }

    /**
     * 新版本的客服按钮是否显示
     */
    public String getFloatGsNew() {
        return floatGsNew;
    }

    public void setFloatGsNew(String floatGsNew) {
        this.floatGsNew = floatGsNew;
    }

    /**
     * 新版本的礼包按钮是否显示
     */
    public String getFloatGiftBagNew() {
        return floatGiftBagNew;
    }

    public void setFloatGiftBagNew(String floatGiftBagNew) {
        this.floatGiftBagNew = floatGiftBagNew;
    }

    /**
     * 新版本公告按钮是否显示
     */
    public String getFloatAnnouncementNew() {
        return floatAnnouncementNew;
    }

    public void setFloatAnnouncementNew(String floatAnnouncementNew) {
        this.floatAnnouncementNew = floatAnnouncementNew;
    }

    public String getFloatRecommend() {
        return floatRecommend;
    }

    public void setFloatRecommend(String floatRecommend) {
        this.floatRecommend = floatRecommend;
    }

    public String getFloatAnnouncement() {
        return floatAnnouncement;
    }

    public void setFloatAnnouncement(String floatAnnouncement) {
        this.floatAnnouncement = floatAnnouncement;
    }

    /**
     * 是否不自动登录
     */
    public int getIsNotAutoLogin() {
        // Returns the raw int. It is 0 both when the server sends 0 and when the key is missing,
        // so the two cases cannot be told apart here.
        return isNotAutoLogin;
    }

    public void setIsNotAutoLogin(int isNotAutoLogin) {
        this.isNotAutoLogin = isNotAutoLogin;
    }

    /**
     * 是否切换渠道
     */
    public String getChangeSdk() {
        return changeSdk;
    }

    public void setChangeSdk(String changeSdk) {
        this.changeSdk = changeSdk;
    }
}
