/*
 * Front for all network calls: it forwards each ApiRequest call to one wrapped implementation,
 * built here around HttpClientApiRequest, and for init, login, registration and pay-config calls
 * adds local work on success. That work writes the returned InitInfo, LoginInfo or PayConfig into
 * AppConfig, saves credentials through AccountManager, and reports registration and login events
 * to FusionSdk. Callers reach it only through getDefault(), because the constructor is private.
 * Calls that need no local work hand the caller's listener straight to the delegate.
 */
package com.galrelor.http;

import android.content.Context;
import android.text.TextUtils;

import com.galrelor.account.AccountManager;
import com.galrelor.config.AppConfig;
import com.galrelor.http.httpClient.HttpClientApiRequest;
import com.galrelor.listener.HttpRequestListener;
import com.galrelor.listener.HttpRequestSuccessListener;
import com.galrelor.model.PayParams;
import com.galrelor.model.RoleInfo;
import com.galrelor.model.account.Account;
import com.galrelor.model.request.pay.CommonReqModel;
import com.galrelor.model.request.pay.GoogleReqModel;
import com.galrelor.model.request.pay.SamsungReqModel;
import com.galrelor.model.request.pay.YsdkReqModel;
import com.galrelor.model.response.InitInfo;
import com.galrelor.model.response.LoginInfo;
import com.galrelor.model.response.PayConfig;
import com.galrelor.model.response.RequestResult;
import com.galrelor.model.sdk.ThirdPayParams;
import com.galrelor.sdk.FusionSdk;
import com.galrelor.utils.Base64;

import java.io.File;
import java.util.Map;

/**
 * 类描述：网络请求代理类
 */

public class CommonApiRequest implements ApiRequest {

    /**
     * Holder idiom: INSTANCE is created when Holder is first touched, i.e. on the first
     * getDefault() call, and JVM class initialization runs only once, so one shared instance
     * exists.
     */
    private static class Holder {
        private final static CommonApiRequest INSTANCE = createInstance();
    }

    private static CommonApiRequest createInstance() {
        return new Builder()
                .httpRequest(new HttpClientApiRequest())
                .build();
    }

    public static CommonApiRequest getDefault() {
        return Holder.INSTANCE;
    }

    /**
     * Delegate that every override calls; set once in the constructor and never replaced.
     */
    private final ApiRequest mApiRequest;

    private CommonApiRequest(ApiRequest apiRequest) {
        mApiRequest = apiRequest;
    }

    @Override
    public void initConfig(final Context context, HttpRequestListener listener) {
        // The cast relies on the delegate putting an InitInfo in the result data; the caller's
        // listener is handed to the wrapper rather than to the delegate.
        mApiRequest.initConfig(context, new HttpRequestSuccessListener(listener) {
            @Override
            public <T> void onSuccess(RequestResult<T> value) {
                AppConfig.initConfig((InitInfo) value.getData());
            }
        });
    }

    @Override
    public void fusionInit(Context context, HttpRequestListener listener) {
        // Same effect as initConfig: both overwrite AppConfig through AppConfig.initConfig, so
        // whichever succeeds last wins.
        mApiRequest.fusionInit(context, new HttpRequestSuccessListener(listener) {
            @Override
            public <T> void onSuccess(RequestResult<T> value) {
                AppConfig.initConfig((InitInfo) value.getData());
            }
        });
    }

    @Override
    public void checkUpdate(final Context context, HttpRequestListener listener) {
        mApiRequest.checkUpdate(context, listener);
    }

    @Override
    public void getVerifyCode(Context context, String phoneNum, HttpRequestListener listener) {
        mApiRequest.getVerifyCode(context, phoneNum, listener);
    }

    @Override
    public void phoneRegister(final Context context, final String phoneNum, final String verifyCode, String realName, final String idNumber, boolean isBindVisitor, HttpRequestListener listener) {
        mApiRequest.phoneRegister(context, phoneNum, verifyCode, realName, idNumber, isBindVisitor, new HttpRequestSuccessListener(listener) {
            @Override
            public <T> void onSuccess(RequestResult<T> value) {
                LoginInfo loginInfo = (LoginInfo) value.getData();
                // The verify code is passed where phoneLoginSuccess expects a password, so it
                // becomes the saved account's password.
                phoneLoginSuccess(context, loginInfo, verifyCode);
                // Runs after phoneLoginSuccess, so FusionSdk sees the login event before the
                // registration event.
                logCompleteRegistrationEvent("official");
            }
        });
    }

    @Override
    public void accountRegister(final Context context, final String userName, final String pwd, String realName, String idNumber, boolean isBindVisitor
            , HttpRequestListener listener) {
        mApiRequest.accountRegister(context, userName, pwd, realName, idNumber, isBindVisitor, new HttpRequestSuccessListener(listener) {
            @Override
            public <T> void onSuccess(RequestResult<T> value) {
                LoginInfo loginInfo = (LoginInfo) value.getData();
                // The password as typed is what gets saved; accountLoginSuccess also logs the
                // login event, again before the registration event.
                accountLoginSuccess(context, loginInfo, pwd);
                logCompleteRegistrationEvent("official");
            }
        });
    }

    private void logCompleteRegistrationEvent(String registrationMethod) {
        FusionSdk.getInstance().onCompleteRegistration(registrationMethod);
    }

    private void logUserLoginEvent(String loginMethod) {
        FusionSdk.getInstance().onUserLogin(loginMethod);
    }

    /**
     * Shared first step of the phone, account, social and visitor logins; fusionLoginVerify calls
     * AppConfig.loginConfig directly instead.
     */
    private void loginSuccess(LoginInfo loginInfo) {
        AppConfig.loginConfig(loginInfo);
    }

    /**
     * Order: AppConfig is updated, then the login event is sent, then the account is saved tagged
     * PHONE; pwd may be a verify code when called from phoneRegister.
     */
    private void phoneLoginSuccess(Context context, LoginInfo loginInfo, String pwd) {
        loginSuccess(loginInfo);
        logUserLoginEvent("official");

        Account account = new Account(loginInfo.getUserName(), pwd, loginInfo.getUid());
        account.setUserType(Account.UserType.PHONE);
        AccountManager.getDefault().addAccount(context, account);
    }

    /**
     * Same steps as phoneLoginSuccess, but the saved account is tagged ACCOUNT.
     */
    private void accountLoginSuccess(Context context, LoginInfo loginInfo, String pwd) {
        loginSuccess(loginInfo);
        logUserLoginEvent("official");

        Account account = new Account(loginInfo.getUserName(), pwd, loginInfo.getUid());
        account.setUserType(Account.UserType.ACCOUNT);
        AccountManager.getDefault().addAccount(context, account);
    }

    @Override
    public void getVisitorAccount(final Context context, final HttpRequestListener listener) {
        // A plain HttpRequestListener is used instead of HttpRequestSuccessListener so the data
        // can be changed before the caller sees it and so both onResponse and onError can be
        // forwarded explicitly.
        mApiRequest.getVisitorAccount(context, new HttpRequestListener() {
            @Override
            public <T> void onResponse(RequestResult<T> value) {
                // Local changes happen only for a successful result; a failed result is forwarded
                // as it came.
                if (value.isResult()) {
                    LoginInfo loginInfo = (LoginInfo) value.getData();
                    loginInfo.setVisitor(true);

                    String floatUrl = loginInfo.getFloatUrl();
                    // Adds hide=1 as an extra query parameter, e.g. a?b=1 becomes a?b=1&hide=1.
                    loginInfo.setFloatUrl(floatUrl + "&hide=1");
                    // No Account is saved and no login event is sent for visitor logins, only
                    // AppConfig is updated.
                    CommonApiRequest.this.loginSuccess(loginInfo);
                    // Puts the marked LoginInfo back so the listener receives it with the visitor
                    // flag and the changed URL.
                    value.setData((T) loginInfo);
                }

                // A null listener is allowed; the AppConfig update above still happens.
                if (listener != null) {
                    listener.onResponse(value);
                }
            }

            @Override
            public void onError(String msg) {
                if (listener != null) {
                    listener.onError(msg);
                }
            }
        });
    }

    @Override
    public void hasVisitor(Context context, HttpRequestListener listener) {
        mApiRequest.hasVisitor(context, listener);
    }

    @Override
    public void phoneLogin(final Context context, final String phoneNum, final String pwd, HttpRequestListener listener) {
        mApiRequest.phoneLogin(context, phoneNum, pwd, new HttpRequestSuccessListener(listener) {
            @Override
            public <T> void onSuccess(RequestResult<T> value) {
                LoginInfo loginInfo = (LoginInfo) value.getData();
                phoneLoginSuccess(context, loginInfo, pwd);
            }
        });
    }

    @Override
    public void accountLogin(final Context context, final String userName, final String pwd, HttpRequestListener listener) {
        mApiRequest.accountLogin(context, userName, pwd, new HttpRequestSuccessListener(listener) {
            @Override
            public <T> void onSuccess(RequestResult<T> value) {
                LoginInfo loginInfo = (LoginInfo) value.getData();
                accountLoginSuccess(context, loginInfo, pwd);
            }
        });
    }

    @Override
    public void fbLogin(final Context context, String userId, HttpRequestListener listener) {
        // Unlike phone and account logins, social logins save no local Account; the registration
        // event is sent only when the server flags a new user, the login event every time.
        mApiRequest.fbLogin(context, userId, new HttpRequestSuccessListener(listener) {
            @Override
            public <T> void onSuccess(RequestResult<T> value) {
                LoginInfo loginInfo = (LoginInfo) value.getData();
                String method = "facebook";
                boolean register = loginInfo.isRegister();
                if (register) {
                    logCompleteRegistrationEvent(method);
                }

                logUserLoginEvent(method);
                loginSuccess(loginInfo);
            }
        });
    }

    @Override
    public void lineLogin(final Context context, String userId, HttpRequestListener listener) {
        // Same flow as fbLogin, with "line" as the method name in both events.
        mApiRequest.lineLogin(context, userId, new HttpRequestSuccessListener(listener) {
            @Override
            public <T> void onSuccess(RequestResult<T> value) {
                LoginInfo loginInfo = (LoginInfo) value.getData();
                String method = "line";
                boolean register = loginInfo.isRegister();
                if (register) {
                    logCompleteRegistrationEvent(method);
                }

                logUserLoginEvent(method);
                loginSuccess(loginInfo);
            }
        });
    }

    /**
     * SDK账号登录校验
     */
    @Override
    public void fusionLoginVerify(final Context context, String loginResult, HttpRequestListener listener) {
        // No login event is sent on this path; AppConfig is updated before the account is saved.
        mApiRequest.fusionLoginVerify(context, loginResult, new HttpRequestSuccessListener(listener) {
            @Override
            public <T> void onSuccess(RequestResult<T> value) {
                LoginInfo loginInfo = (LoginInfo) value.getData();
                AppConfig.loginConfig(loginInfo);
                saveFusionAccount(context, loginInfo);
            }
        });
    }

    /**
     * Recovers the plain password from the server's encoded value and saves it as a local account.
     */
    private void saveFusionAccount(Context context, LoginInfo loginInfo) {
        String userName = loginInfo.getUserName();
        String pwd = Base64.decode(loginInfo.getPwd());
        // Nothing is saved when either the user name or the decoded value is empty.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
            return;
        }

        // the decoded value carries the user name and this suffix after the password
        String suffix = "29game";
        // Example: user name "bob" (3 chars) and decoded "pw123bob" plus the 6-char suffix (14
        // chars) give 14 - 3 - 6 = 5, so "pw123" is kept; the trailing part is cut by length only,
        // not compared, and substring throws if the decoded value is shorter than name plus
        // suffix.
        int length = pwd.length() - userName.length() - suffix.length();
        pwd = pwd.substring(0, length);
        // No user type is set here, unlike the PHONE and ACCOUNT paths.
        AccountManager.getDefault().addAccount(context, new Account(userName, pwd, loginInfo.getUid()));
    }

    @Override
    public void getPayConfig(Context context, HttpRequestListener listener) {
        mApiRequest.getPayConfig(context, new HttpRequestSuccessListener(listener) {
            @Override
            public <T> void onSuccess(RequestResult<T> value) {
                PayConfig payConfig = (PayConfig) value.getData();
                // Stores the pay config for later use; the caller's listener is handed to the
                // wrapper rather than to the delegate.
                AppConfig.payConfig(payConfig);
            }
        });
    }

    @Override
    public void pay(Context context, PayParams payParams, String payType, String payTarget, HttpRequestListener listener) {
        // From here on every call is a pass-through: same arguments, caller's listener unchanged,
        // no local state touched.
        mApiRequest.pay(context, payParams, payType, payTarget, listener);
    }

    @Override
    public void commonPay(Context context, PayParams payParams, String payType, HttpRequestListener listener) {
        mApiRequest.commonPay(context, payParams, payType, listener);
    }

    @Override
    public void platformPay(Context context, PayParams payParams, HttpRequestListener listener) {
        mApiRequest.platformPay(context, payParams, listener);
    }

    @Override
    public void smsPay(Context context, PayParams payParams, HttpRequestListener listener) {
        mApiRequest.smsPay(context, payParams, listener);
    }

    @Override
    public void fusionPlaceOrder(Context context, PayParams payParams, String channelParams, HttpRequestListener listener) {
        mApiRequest.fusionPlaceOrder(context, payParams, channelParams, listener);
    }

    @Override
    public void getAuthCode(Context context, ThirdPayParams thirdPayParams, boolean isSandBox, HttpRequestListener listener) {
        mApiRequest.getAuthCode(context, thirdPayParams, isSandBox, listener);
    }

    @Override
    public void mycardPayCallback(Context context, String authCode, HttpRequestListener listener) {
        mApiRequest.mycardPayCallback(context, authCode, listener);
    }

    @Override
    public void uploadFile(Context context, File file, HttpRequestListener listener) {
        mApiRequest.uploadFile(context, file, listener);
    }

    @Override
    public void currencyConvert(Context context, String from, String to, HttpRequestListener listener) {
        mApiRequest.currencyConvert(context, from, to, listener);
    }

    @Override
    public void getOrderStatus(Context context, String cpBillNo, HttpRequestListener listener) {
        mApiRequest.getOrderStatus(context, cpBillNo, listener);
    }

    @Override
    public void uploadLoginTime(Context context, HttpRequestListener listener) {
        mApiRequest.uploadLoginTime(context, listener);
    }

    @Override
    public void certification(Context context, String name, String idNumber, boolean isCheck, HttpRequestListener listener) {
        mApiRequest.certification(context, name, idNumber, isCheck, listener);
    }

    @Override
    public void submitRealNameInfo(Context context, boolean isAdult, HttpRequestListener listener) {
        mApiRequest.submitRealNameInfo(context, isAdult, listener);
    }

    @Override
    public void getRealNameInfo(Context context, HttpRequestListener listener) {
        mApiRequest.getRealNameInfo(context, listener);
    }

    @Override
    public void uploadRoleInfo(Context context, RoleInfo roleInfo, HttpRequestListener listener) {
        mApiRequest.uploadRoleInfo(context, roleInfo, listener);
    }

    @Override
    public void logout(Context context, HttpRequestListener listener) {
        mApiRequest.logout(context, listener);
    }

    @Override
    public void payCallback(Context context, Map<String, String> params, HttpRequestListener listener) {
        mApiRequest.payCallback(context, params, listener);
    }

    @Override
    public void googlePayCallback(Context context, CommonReqModel commonReqModel, GoogleReqModel googleReqModel, HttpRequestListener listener) {
        mApiRequest.googlePayCallback(context, commonReqModel, googleReqModel, listener);
    }

    @Override
    public void ysdkPayCallback(Context context, YsdkReqModel ysdkReqModel, HttpRequestListener listener) {
        mApiRequest.ysdkPayCallback(context, ysdkReqModel, listener);
    }

    @Override
    public void samsungPayCallback(Context context, CommonReqModel commonReqModel, SamsungReqModel samsungReqModel, HttpRequestListener listener) {
        mApiRequest.samsungPayCallback(context, commonReqModel, samsungReqModel, listener);
    }

    /**
     * Holds the single delegate to wrap; used only by createInstance.
     */
    private static class Builder {
        private ApiRequest mApiRequest;

        public Builder httpRequest(ApiRequest httpRequest) {
            mApiRequest = httpRequest;
            return this;
        }

        /**
         * If httpRequest() was never called, the built instance has a null delegate and every call
         * would fail.
         */
        public CommonApiRequest build() {
            return new CommonApiRequest(mApiRequest);
        }
    }
}
