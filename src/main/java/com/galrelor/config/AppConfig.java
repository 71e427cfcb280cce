/*
 * Holds the SDK's configuration and login state in static fields filled in stages. sdkInitParams
 * stores caller values and the agent. initConfig applies the server's init reply: contacts, token,
 * session, password URLs and float-window switches. loginConfig stores user URLs and marks login
 * success, and logout reverses that. The debug and overseas switches are read from the fusion
 * BuildConfig class by reflection, with overseas falling back to the value given at init.
 */
package com.galrelor.config;

import android.Manifest;
import android.content.Context;

import com.galrelor.common.EJYXApplication;
import com.galrelor.log.Logger;
import com.galrelor.model.InitParams;
import com.galrelor.model.response.InitInfo;
import com.galrelor.model.response.LoginInfo;
import com.galrelor.model.response.PayConfig;
import com.galrelor.sdk.FusionSdk;
import com.galrelor.utils.BuildConfigReader;
import com.galrelor.utils.MetaUtil;
import com.galrelor.utils.SdkParamUtil;

/**
 * 游戏配置参数
 */

public class AppConfig {

    public interface Constance {
        String SDK_VERSION = "2.2";
        String DEFAULT_AGENT = "csaz";
        String DEFAULT_VERSION = "1.1";
        long CALL_TIMEOUT = 10 * 1000;
        String CHANNEL_SDK_METADATA_NAME = "channel_sdk_class_name";
        String REF_APPLICATION_METADATA_NAME = "ref_application_class_name";
        String LOG_TAG = "EJSDK";
        String CLASSNAME_FUSION_SDK_BUILD_CONFIG = "com.galrelor.fusion.BuildConfig";
        String CLASSNAME_CHANNEL_BUILD_CONFIG = "com.galrelor.channel.BuildConfig";
        // 默认渠道配置文件名称
        String ASSET_CHANNEL_FILE_NAME = "ejyx.properties";
        // 游玩时长缓存文件名称
        String PLAY_TIMER_FILENAME = "play_timer";
        // 游玩时长上传间隔
        int PLAY_TIMER_UPLOAD_INTERVAL = 10 * 60;
        // 国内版本
        String[] REQUEST_PERMISSIONS_INLAND = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // 海外版本
        String[] REQUEST_PERMISSIONS_OVERSEAS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }
    private static String appId;
    private static String appKey;
    /**
     * Filled by sdkInitParams; keeps its previous value, initially null, if SdkParamUtil throws.
     */
    private static String agent;
    private static boolean isSwitchAccountAutoLogin;

    /**
     * Server-side switch; isShowFloatWindow also requires FusionSdk to allow the window.
     */
    private static boolean isShowFloatWindow = false;
    public static boolean isPaying = false;

    /**
     * Stays true until initConfig runs.
     */
    private static boolean isAllowAutoLogin = true;
    private static boolean isSwitching = false;
    private static boolean isLoginSuccess = false;

    private static boolean isShowFloatUser = true;
    private static boolean isShowFloatGiftBag = true;
    private static boolean isShowFloatCs = true;
    private static boolean isShowFloatRecommend = true;
    private static boolean isShowFloatAnnouncement = true;

    public static boolean isShowFloatLogoNew = true;
    public static boolean isShowFloatCsNew = true;
    public static boolean isShowFloatGiftBagNew = true;
    public static boolean isShowFloatAnnouncementNew = true;

    private static String floatUrl;
    private static String uid;
    private static String userName;
    private static String userInfoUrl;
    private static String giftBagUrl;
    private static String recommendUrl;
    private static String customerServiceUrl;
    private static String announcementUrl;
    private static String forgetPwUrl;
    private static String drawerForegetPwUrl;
    private static String platformPayUrl;
    private static String gameUrl;

    private static String portraitUrl;

    /**
     * Empty rather than null until initConfig copies the server values.
     */
    private static String sessionId = "";
    private static String token = "";
    private static String customerServiceQq;
    private static String customerServicePhone;
    /**
     * Used only when the BuildConfig OVERSEAS_SDK field is missing or not a Boolean.
     */
    private static boolean isOverseas = false;

    public static class Channel {
        /**
         * Written by loginConfig from the login reply.
         */
        public static String accountId;
    }

    /**
     * Copies the caller's values. A failed agent lookup is only logged, leaving agent unchanged.
     */
    public static void sdkInitParams(Context context, InitParams params) {
        appId = params.appId;
        appKey = params.appKey;
        isSwitchAccountAutoLogin = params.isSwitchAccountAutoLogin;
        isOverseas = params.isOverseas;

        try {
            agent = SdkParamUtil.getAgent(context);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * 初始化 SDK 必要参数
     */
    public static void sdkInitParams(Context context, String appId, String appKey) {
        // Only appId and appKey are set; the other InitParams fields keep their defaults.
        InitParams params = new InitParams();
        params.appId = appId;
        params.appKey = appKey;

        sdkInitParams(context, params);
    }

    public static void initConfig(InitInfo result) {
        customerServiceQq = result.getQq();
        customerServicePhone = result.getPhone();
        token = result.getToken();
        sessionId = result.getSession();
        forgetPwUrl = result.getForgetPwdUrl();
        drawerForegetPwUrl = result.getDrawerForgetPwdUrl();
        isShowFloatWindow = result.isShowFloatWindow();

        // A switch is on only when the server sends exactly "1"; "0", "true" or null all turn it
        // off.
        isShowFloatUser = "1".equals(result.getFloatUserInfo());
        isShowFloatCs = "1".equals(result.getFloatGs());
        isShowFloatGiftBag = "1".equals(result.getFloatGiftBag());
        isShowFloatRecommend = "1".equals(result.getFloatRecommend());
        isShowFloatAnnouncement = "1".equals(result.getFloatAnnouncement());

        isShowFloatCsNew = "1".equals(result.getFloatGsNew());
        isShowFloatGiftBagNew = "1".equals(result.getFloatGiftBagNew());
        isShowFloatAnnouncementNew = "1".equals(result.getFloatAnnouncementNew());

        // Auto-login is allowed only when the server's not-auto-login value is 0.
        isAllowAutoLogin = result.getIsNotAutoLogin() == 0;
    }

    public static void loginConfig(LoginInfo loginInfo) {
        // A null reply is ignored and leaves the previous login state untouched.
        if (loginInfo == null) {
            return;
        }

        uid = loginInfo.getUid();
        userName = loginInfo.getUserName();
        floatUrl = loginInfo.getFloatUrl();
        userInfoUrl = loginInfo.getUserInfoUrl();
        giftBagUrl = loginInfo.getGiftBagUrl();
        customerServiceUrl = loginInfo.getGsUrl();
        recommendUrl = loginInfo.getRecommendUrl();
        announcementUrl = loginInfo.getAnnouncementUrl();
        portraitUrl = loginInfo.getPortraitUrl();
        gameUrl = loginInfo.getGameUrl();
        Channel.accountId = loginInfo.getAccountId();

        // Login success also ends any account switch that logout started.
        isLoginSuccess = true;
        isSwitching = false;
    }

    public static void payConfig(PayConfig payConfig) {
        platformPayUrl = payConfig.getPlatformPayUrl();
    }

    public static void logout() {
        // Marks an account switch as in progress until the next loginConfig.
        isLoginSuccess = false;
        isSwitching = true;
    }

    /**
     * Example: logo on, CS off, gift bag on gives true; logo on with both CS and gift bag off
     * gives false. The announcement switch plays no part.
     */
    public static boolean isShowFloatLogoNew() {
        // logo 如果被关闭或者 logo 存在的数量 <=1 返回 false
        if (!isShowFloatLogoNew || (!isShowFloatCsNew && !isShowFloatGiftBagNew)) {
            return false;
        }
        return true;
    }

    public static boolean isDebug() {
        Object obj = BuildConfigReader.read(Constance.CLASSNAME_FUSION_SDK_BUILD_CONFIG, "DEBUG");
        // A missing field or a non-Boolean value counts as not debug.
        return obj instanceof Boolean ? (boolean) obj : false;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAgent() {
        return agent;
    }

    public static boolean isSwitchAccountAutoLogin() {
        return isSwitchAccountAutoLogin;
    }

    /**
     * 获取渠道的类名
     */
    public static String getChannelSdkClassName() {
        // Reads manifest meta-data through getAppContext, so it needs attachBaseContext to have
        // run.
        return MetaUtil.getApplicationMetaValue(EJYXApplication.getAppContext(), Constance.CHANNEL_SDK_METADATA_NAME);
    }

    public static boolean isOverseas() {
        // The BuildConfig value wins over the init parameter whenever it is a Boolean.
        Object object = BuildConfigReader.read(Constance.CLASSNAME_FUSION_SDK_BUILD_CONFIG, "OVERSEAS_SDK");
        if (object instanceof Boolean) {
            return (boolean) object;
        }
        return isOverseas;
    }

    public static String[] getRequestPermissions() {
        return isOverseas() ? Constance.REQUEST_PERMISSIONS_OVERSEAS : Constance.REQUEST_PERMISSIONS_INLAND;
    }

    public static boolean isShowFloatWindow() {
        // Both FusionSdk's setting and the server switch must be on.
        return FusionSdk.getInstance().isShowFloatWindow() && isShowFloatWindow;
    }

    public static boolean isShowFloatUser() {
        return isShowFloatUser;
    }

    public static boolean isShowFloatGiftBag() {
        return isShowFloatGiftBag;
    }

    public static boolean isShowFloatCs() {
        return isShowFloatCs;
    }

    public static boolean isShowFloatRecommend() {
        return isShowFloatRecommend;
    }

    public static boolean isShowFloatAnnouncement() {
        return isShowFloatAnnouncement;
    }

    public static String getUid() {
        return uid;
    }

    public static void setUid(String uid) {
        // Overwrites the uid set by loginConfig.
        AppConfig.uid = uid;
    }

    public static String getUserName() {
        return userName;
    }

    public static String getFloatUrl() {
        return floatUrl;
    }

    public static String getUserInfoUrl() {
        return userInfoUrl;
    }

    public static String getGiftBagUrl() {
        return giftBagUrl;
    }

    public static String getRecommendUrl() {
        return recommendUrl;
    }

    public static String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public static String getAnnouncementUrl() {
        return announcementUrl;
    }

    public static String getPortraitUrl() {
        return portraitUrl;
    }

    public static String getForgetPwUrl() {
        return forgetPwUrl;
    }

    public static String getDrawerForegetPwUrl() {
        return drawerForegetPwUrl;
    }

    public static String getPlatformPayUrl() {
        return platformPayUrl;
    }

    public static String getGameUrl() {
        return gameUrl;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getToken() {
        return token;
    }

    public static String getCustomerServiceQq() {
        return customerServiceQq;
    }

    public static String getCustomerServicePhone() {
        return customerServicePhone;
    }

    public static boolean isAutoLogin() {
        return isAllowAutoLogin;
    }

    public static boolean isSwitching() {
        return isSwitching;
    }

    public static boolean isLoginSuccess() {
        return isLoginSuccess;
    }
}
