/*
 * Declares the server calls the client makes: init and config, update check, registration and
 * login, payment orders and store callbacks, role, file and login-time uploads, and real-name
 * checks. Every method returns nothing and reports its outcome through the HttpRequestListener
 * passed last, so results arrive later rather than as return values. CommonApiRequest implements
 * this interface by forwarding each call to another implementation and, for some calls, doing
 * local work on success.
 */
package com.galrelor.http;

import android.content.Context;

import com.galrelor.listener.HttpRequestListener;
import com.galrelor.model.PayParams;
import com.galrelor.model.RoleInfo;
import com.galrelor.model.request.pay.CommonReqModel;
import com.galrelor.model.request.pay.GoogleReqModel;
import com.galrelor.model.request.pay.SamsungReqModel;
import com.galrelor.model.request.pay.YsdkReqModel;
import com.galrelor.model.sdk.ThirdPayParams;

import java.io.File;
import java.util.Map;

/**
 * 类描述：网络请求接口
 */

public interface ApiRequest {
    /**
     * In CommonApiRequest a successful reply's data is cast to InitInfo and written into
     * AppConfig; fusionInit does the same.
     */
    void initConfig(Context context, HttpRequestListener listener);

    void fusionInit(Context context, HttpRequestListener listener);

    void checkUpdate(Context context, HttpRequestListener listener);

    /**
     * 用户请求
     */

    void getVerifyCode(Context context, String phoneNum, HttpRequestListener listener);

    /**
     * In CommonApiRequest a success logs the user in and saves an Account whose stored password is
     * the verifyCode, not a typed password.
     */
    void phoneRegister(Context context, String phoneNum, String verifyCode, String realName, String idNumber, boolean isBindVisitor, HttpRequestListener listener);

    void accountRegister(Context context, String userName, String pwd, String realName, String idNumber, boolean isBindVisitor, HttpRequestListener listener);

    /**
     * In CommonApiRequest the returned LoginInfo is marked as a visitor and has its float URL
     * changed before the listener sees it.
     */
    void getVisitorAccount(Context context, HttpRequestListener listener);

    void hasVisitor(Context context, HttpRequestListener listener);

    void phoneLogin(Context context, String phoneNum, String pwd, HttpRequestListener listener);

    void accountLogin(Context context, String userName, String pwd, HttpRequestListener listener);

    void fbLogin(Context context, String userId, HttpRequestListener listener);

    void lineLogin(Context context, String userId, HttpRequestListener listener);

    /**
     * In CommonApiRequest a success stores the LoginInfo in AppConfig and saves an account whose
     * password is recovered from the Base64 value in the reply.
     */
    void fusionLoginVerify(Context context, String loginResult, HttpRequestListener listener);

    /**
     * In CommonApiRequest a successful PayConfig is stored through AppConfig.payConfig.
     */
    void getPayConfig(Context context, HttpRequestListener listener);

    void pay(final Context context, PayParams payParams, String payType, String payTarget, HttpRequestListener listener);

    void commonPay(final Context context, PayParams payParams, String payType, HttpRequestListener listener);

    void platformPay(Context context, PayParams payParams, HttpRequestListener listener);

    void smsPay(Context context, PayParams payParams, HttpRequestListener listener);

    void fusionPlaceOrder(final Context context, PayParams payParams, String channelParams, HttpRequestListener listener);

    void uploadRoleInfo(Context context, RoleInfo roleInfo, HttpRequestListener listener);

    void logout(Context context, HttpRequestListener listener);

    void payCallback(final Context context, Map<String, String> params, HttpRequestListener listener);

    void ysdkPayCallback(final Context context, YsdkReqModel ysdkReqModel, HttpRequestListener listener);

    void googlePayCallback(final Context context, CommonReqModel commonReqModel, GoogleReqModel googleReqModel, HttpRequestListener listener);

    void samsungPayCallback(final Context context, CommonReqModel commonReqModel, SamsungReqModel samsungReqModel, HttpRequestListener listener);

    void getAuthCode(Context context, ThirdPayParams thirdPayParams, boolean isSandBox, HttpRequestListener listener);

    void mycardPayCallback(Context context, String authCode, HttpRequestListener listener);

    void uploadFile(Context context, File file, HttpRequestListener listener);

    void currencyConvert(Context context, String from, String to, HttpRequestListener listener);

    /**
     * CommonApiRequest names this parameter cpBillNo and passes it through unchanged.
     */
    void getOrderStatus(Context context, String billNo, HttpRequestListener listener);

    void uploadLoginTime(Context context, HttpRequestListener listener);

    void certification(Context context, String name, String idNumber, boolean isCheck, HttpRequestListener listener);

    void submitRealNameInfo(Context context, boolean isAdult, HttpRequestListener listener);

    void getRealNameInfo(Context context, HttpRequestListener listener);
}
