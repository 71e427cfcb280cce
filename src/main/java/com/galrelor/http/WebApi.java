/*
 * Builds full server endpoint URLs by joining one base address with fixed relative paths. The base
 * is chosen once, at class initialization, from AppConfig.isOverseas(). Every getter and join
 * reads it at call time. ResponseParser strips that base from a URL and switches on the rest, so
 * each path constant is also its key for choosing the reply type.
 */
package com.galrelor.http;

import com.galrelor.config.AppConfig;

public class WebApi {
    /**
     * Public and not final: reassigning it changes every later URL, and URLs built before the
     * change no longer strip correctly in ResponseParser.getType.
     */
    public static String BASE_URL;

    static {
        // Runs once on first use of the class; a later change to the overseas setting is not seen.
        if (AppConfig.isOverseas()) {
            BASE_URL = "https://api-overseas.example/";
        } else {
            BASE_URL = "https://api-main.example/";
        }
    }

    public static String join(String api) {
        // No separator is added: the base ends with a slash and the paths start without one.
        // Example: join(API_LOGIN) gives the base followed by "Api/Common/Login".
        return BASE_URL + api;
    }

    //APP初始化
    public static final String API_INIT = "Api/Common/SdkInit";

    public static String getApiInit() {
        return BASE_URL + API_INIT;
    }

    //版本更新
    public static final String API_UPDATE = "Api/Common/SdkUpdate";

    public static String getApiUpdate() {
        return BASE_URL + API_UPDATE;
    }

    //发送短信验证码
    public static final String API_SMS = "Api/Common/RequestSMS";

    public static String getApiSms() {
        return BASE_URL + API_SMS;
    }

    //注册
    public static final String API_REGISTER = "Api/Common/Register";

    public static String getApiRegister() {
        return BASE_URL + API_REGISTER;
    }

    //登录
    public static final String API_LOGIN = "Api/Common/Login";
    
    public static String getApiLogin() {
        return BASE_URL + API_LOGIN;
    }

    /**
     * Every path must stay a final String literal, because ResponseParser uses them as switch case
     * labels.
     */
    public static final String API_FB_LOGIN = "Api/Common/FBLogin";
    
    public static String getApiFbLogin() {
        return BASE_URL + API_FB_LOGIN;
    }
    
    public static final String API_LINE_LOGIN = "Api/Common/LineLogin";
    
    public static String getApiLineLogin() {
        return BASE_URL + API_LINE_LOGIN;
    }

    //获取充值配置
    public static final String API_GET_PAY_CONFIG = "Api/Member/GetPay";

    public static String getApiGetPayConfig() {
        return BASE_URL + API_GET_PAY_CONFIG;
    }

    //充值
    public static final String API_PAY = "Api/Member/CenterToPay";

    public static String getApiPay() {
        return BASE_URL + API_PAY;
    }

    //登出
    public static final String API_LOGOUT = "Api/Member/Loginout";

    public static String getApiLogout() {
        return BASE_URL + API_LOGOUT;
    }

    //重置密码
    public static final String API_RESET_PWD = "Api/Common/ResetPwd";

    /**
     * Reset password has no case in getType, so its data parses as Object; so do API_REAL_NAME,
     * API_UPLOAD_PORTRAIT, API_LOGIN_TIME and both pay callbacks.
     */
    public static String getApiResetPwd() {
        return BASE_URL + API_RESET_PWD;
    }

    //角色信息提交
    public static final String API_ROLE_INFO = "Api/Rolemember/Roleinfo";

    public static String getApiRoleInfo() {
        return BASE_URL + API_ROLE_INFO;
    }

    //实名认证
    public static final String API_REAL_NAME = "Api/Member/Isshiming";

    public static String getApiRealName() {
        return BASE_URL + API_REAL_NAME;
    }

    //上传玩家头像
    public static final String API_UPLOAD_PORTRAIT = "Api/Game/avatarUpload";

    public static String getApiUploadPortrait() {
        return BASE_URL + API_UPLOAD_PORTRAIT;
    }

    //查询订单状态
    public static final String API_GET_ORDER_STATUS = "Api/Member/GetOrderStatus";

    public static String getApiOrderStatus() {
        return BASE_URL + API_GET_ORDER_STATUS;
    }

    //上报登录时长
    public static final String API_LOGIN_TIME = "Api/Member/login_time";

    public static String getApiLoginTime() {
        return BASE_URL + API_LOGIN_TIME;
    }

    //实名认证登记
    public static final String API_CERTIFICATION = "Api/Member/Logshiming";

    public static String getApiCertification() {
        return BASE_URL + API_CERTIFICATION;
    }

    //获取实名认证信息
    public static final String API_GET_REAL_NAME_INFO = "home/Rolemember/memberinfo";

    /**
     * This path starts with "home" rather than "Api"; getType still maps it to RealNameInfo.
     */
    public static String getApiGetRealNameInfo() {
        return BASE_URL + API_GET_REAL_NAME_INFO;
    }

    //检测游客账号
    public static final String API_HAS_VISITOR = "Api/common/HasVisitor";

    /**
     * The lowercase "common" here is the exact key getType matches, so build this URL only from
     * the constant.
     */
    public static String getApiHasVisitor() {
        return BASE_URL + API_HAS_VISITOR;
    }

    //融合通道相关
    public static final String API_FUSION_INIT = "Api/Common/FusionInit";

    public static String getApiFusionInit() {
        return BASE_URL + API_FUSION_INIT;
    }

    public static final String API_FUSION_LOGIN = "Api/Common/FusionLogin";

    public static String getApiFusionLogin() {
        return BASE_URL + API_FUSION_LOGIN;
    }

    public static final String API_FUSION_PAY = "Api/Member/FusionPay";

    public static String getApiFusionPay() {
        return BASE_URL + API_FUSION_PAY;
    }

    public static final String API_FUSION_PAY_CALLBACK = "Api/PayBack/VerBack";

    /**
     * The name differs from its constant: this returns the API_FUSION_PAY_CALLBACK path.
     */
    public static String getApiSdkPayCallback() {
        return BASE_URL + API_FUSION_PAY_CALLBACK;
    }

    public static final String API_GOOGLE_PAY_CALLBACK = "Api/Google/payBack";

    public static String getApiGooglePayCallback() {
        return BASE_URL + API_GOOGLE_PAY_CALLBACK;
    }

    public static final String API_GET_AUTH_CODE = "Api/Mycard/getAuthCode";

    /**
     * Returns the API_GET_AUTH_CODE path, whose reply ResponseParser reads as MyCardOrderInfo.
     */
    public static String getApiAuthCode() {
        return BASE_URL + API_GET_AUTH_CODE;
    }

    public static final String API_MYCARD_PAY_CALLBACK = "Api/Mycard/checkMycardPay";

    public static String getApiMycardPayCallback() {
        return BASE_URL + API_MYCARD_PAY_CALLBACK;
    }

    public static final String API_CURRENCY_CONVERT = "Api/PayBack/getPayconfig";

    public static String getApiCurrencyConvert() {
        // Its reply is parsed as CurrencyConvertResult, although the path sits under PayBack.
        return BASE_URL + API_CURRENCY_CONVERT;
    }
}
