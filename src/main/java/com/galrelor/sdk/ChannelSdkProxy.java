/*
 * Wraps one channel SDK and sits between the fusion entry point and it. The channel SDK is found
 * by a class name from AppConfig and loaded by reflection when the singleton is first created.
 * Init, login and pay go through server requests first. Init may hand control to the official SDK,
 * login sends the channel's login result string to the server for verification and keeps it, and
 * pay places a server order with that kept string before choosing who pays. Tracking events and
 * lifecycle hooks forward straight to the loaded channel SDK.
 */
package com.galrelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galrelor.common.builder.ThirdPayParamsResultBuilder;
import com.galrelor.config.AppConfig;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.CertificationCallback;
import com.galrelor.listener.HttpRequestListenerHelper;
import com.galrelor.listener.sdk.exit.SdkExitCallback;
import com.galrelor.listener.sdk.init.SdkInitCallback;
import com.galrelor.listener.sdk.login.SdkLoginCallback;
import com.galrelor.listener.sdk.pay.SdkPayCallback;
import com.galrelor.listener.sdk.share.SdkShareCallback;
import com.galrelor.log.Logger;
import com.galrelor.model.PayParams;
import com.galrelor.model.RoleInfo;
import com.galrelor.model.ShareInfo;
import com.galrelor.model.response.InitInfo;
import com.galrelor.model.response.LoginInfo;
import com.galrelor.model.response.RequestResult;
import com.galrelor.model.sdk.PlaceOrderInfo;
import com.galrelor.model.sdk.ThirdPayParams;
import com.galrelor.platform.Platform;
import com.galrelor.sdk.base.BaseSdk;
import com.galrelor.sdk.base.ChannelSdk;
import com.galrelor.utils.ClazzUtil;
import com.galrelor.utils.WrapStringUtil;

import java.util.Objects;

/**
 * Desc:第三方渠道SDK代理类
 */
public class ChannelSdkProxy extends BaseSdk {
    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and with it the reflective
     * channel load in the constructor. The JVM runs that class initialisation once even when
     * threads race.
     */
    private static class Holder {
        private static final ChannelSdkProxy INSTANCE = new ChannelSdkProxy();
    }
    public static ChannelSdkProxy getInstance() {
        return ChannelSdkProxy.Holder.INSTANCE;
    }

    /**
     * Stays null when no class name is configured, loading fails, or the loaded object is not a
     * ChannelSdk. The forwarding methods below dereference it without a check, so they rely on
     * isExistsPrincipal being true.
     */
    private ChannelSdk mChannelSdk;
    /**
     * Raw string from the channel's last String login result. pay sends it with each order, and it
     * is null until such a login happens.
     */
    private String mChannelLoginResult;

    private ChannelSdkProxy() {
        loadChannelSdk();
    }
    
    /**
     * Event hooks from here to isShowFloatWindow forward unchanged to the channel SDK.
     */
    @Override
    public void onStartLevel(String level) {
        mChannelSdk.onStartLevel(level);
    }
    
    @Override
    public void onAchieveLevel(String level) {
        mChannelSdk.onAchieveLevel(level);
    }
    
    @Override
    public void onCompleteRegistration(String method) {
        mChannelSdk.onCompleteRegistration(method);
    }
    
    @Override
    public void onStartTutorial(String tutorialId, String description) {
        mChannelSdk.onStartTutorial(tutorialId, description);
    }
    
    @Override
    public void onCompleteTutorial(String tutorialId, String description, boolean success) {
        mChannelSdk.onCompleteTutorial(tutorialId, description, success);
    }
    
    @Override
    public void onInitiateCheckout(String contentId, String price) {
        mChannelSdk.onInitiateCheckout(contentId, price);
    }
    
    @Override
    public void onUserLogin(String method) {
        mChannelSdk.onUserLogin(method);
    }
    
    @Override
    public void onPurchase(String contentId, String orderId, String amount) {
        mChannelSdk.onPurchase(contentId, orderId, amount);
    }
    
    @Override
    public void onUnlockAchievement(String achievementId, String description) {
        mChannelSdk.onUnlockAchievement(achievementId, description);
    }
    
    @Override
    public void onRoleUp(String name, String level) {
        mChannelSdk.onRoleUp(name, level);
    }

    @Override
    public boolean isShowFloatWindow() {
        return mChannelSdk.isShowFloatWindow();
    }

    private void loadChannelSdk() {
        String channelSdkClassName = AppConfig.getChannelSdkClassName();
        // With no configured name, mChannelSdk stays null and nothing is thrown.
        if (TextUtils.isEmpty(channelSdkClassName)) {
            Logger.d("Channel SDK class load failed: class name is empty/null");
            return;
        }

        Object channelSdkObject = null;
        try {
            // For a configured name N, it first reads the static INSTANCE field of the nested
            // class N$Holder, so a channel singleton built like this class is reused. Any
            // exception there, including a null field rejected by requireNonNull, falls back to
            // creating N through ClazzUtil.newInstance.
            Class<?> clazz = Class.forName(channelSdkClassName + "$Holder");
            channelSdkObject = Objects.requireNonNull(ClazzUtil.getStaticFieldObject(clazz, "INSTANCE"));
        } catch (Exception e) {
            try {
                channelSdkObject = ClazzUtil.newInstance(channelSdkClassName);
            } catch (Exception ex) {
                Logger.i("Channel SDK class load failed: class name is %s", channelSdkClassName);
            }
        }
        // An object of any other type, or null after both attempts fail, is dropped here.
        if (channelSdkObject instanceof ChannelSdk) {
            mChannelSdk = (ChannelSdk) channelSdkObject;
        }
    }

    /**
     * FusionSdk calls this at construction to choose between this proxy and the official SDK.
     */
    public boolean isExistsPrincipal() {
        return mChannelSdk != null;
    }
    
    @Override
    public void init(final Context context, final SdkInitCallback callback) {
        // Asks the server first, and the returned InitInfo decides whether the channel SDK is used
        // for this run.
        CommonApiRequest.getDefault().fusionInit(context, new HttpRequestListenerHelper() {
            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                InitInfo initInfo = (InitInfo) result.getData();
                // A changeSdk of "1" switches the fusion entry point to the official SDK for all
                // later calls, then initialises that SDK with the same callback, so the channel
                // SDK is not initialised.
                if ("1".equals(initInfo.getChangeSdk())) {
                    FusionSdk.getInstance().setRealSdk(OfficialSdk.getInstance());
                    OfficialSdk.getInstance().init(context, callback);
                } else {
                    mChannelSdk.init(context, callback);
                }
            }

            // Server failure and transport error both reach the caller as onFailure.
            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }

            @Override
            public void onError(String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }

    @Override
    public void login(final Context context, final SdkLoginCallback callback) {
        // The channel gets a wrapper callback, so the caller's callback fires only after the
        // result type is sorted below.
        mChannelSdk.login(context, new SdkLoginCallback() {
            @Override
            public void onSuccess(Object loginResult) {
                // A String is the channel's raw login result: it is kept for later orders and sent
                // to the server for verification. The caller hears only the verification outcome.
                if (loginResult instanceof String) {
                    mChannelLoginResult = (String) loginResult;
                    loginVerify(context, mChannelLoginResult, callback);
                } else if (loginResult instanceof RequestResult) {
                    if (callback != null) {
                        callback.onSuccess(loginResult);
                    }
                } else {
                    if (callback != null) {
                        // Any other type, including null, fails the login with the value embedded
                        // in the message.
                        callback.onFailure(WrapStringUtil.getString(
                                "ej_msg_request_params_error", String.format("loginResult is %s", loginResult)));
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Sends the stored channel login string to the server. On success it fires the registration
     * and login tracking events before telling the caller, so the events go out even when the
     * callback is null.
     */
    private void loginVerify(Context context, String loginResult, SdkLoginCallback callback) {
        CommonApiRequest.getDefault().fusionLoginVerify(context, loginResult, new HttpRequestListenerHelper() {

            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                LoginInfo loginInfo = (LoginInfo) result.getData();
                // "unknown" labels the events unless the channel SDK class also implements
                // Platform, in which case its platform name is used.
                String method = "unknown";
                if (mChannelSdk instanceof Platform) {
                    method = ((Platform) mChannelSdk).getPlatformName();
                }
                // Registration is reported only for a newly registered account, and always before
                // the login event.
                if (loginInfo.isRegister()) {
                    onCompleteRegistration(method);
                }
                // These go through this proxy's own event methods, which forward to the channel
                // SDK.
                onUserLogin(method);

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }

            @Override
            public void onError(String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }

    @Override
    public void certification(Context context, boolean isMustCertification, CertificationCallback callback) {
        mChannelSdk.certification(context, isMustCertification, callback);
    }

    @Override
    public void pay(final Context context, final PayParams payParams, final SdkPayCallback callback) {
        // Places the order on the server with the channel login string, which is null if no String
        // login has succeeded on this singleton.
        CommonApiRequest.getDefault().fusionPlaceOrder(context, payParams, mChannelLoginResult, new HttpRequestListenerHelper() {
            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                PlaceOrderInfo placeOrderInfo = (PlaceOrderInfo) result.getData();
                // ThirdPayParams combines the caller's params with the server's order data, and
                // its paySelf flag picks the payer.
                ThirdPayParams thirdPayParams = ThirdPayParamsResultBuilder.build(payParams, placeOrderInfo);
                // A paySelf of "1" sends the original PayParams, not the combined ones, to the
                // official SDK. Otherwise the channel SDK gets the combined parameters.
                if ("1".equals(thirdPayParams.getPaySelf())) {
                    OfficialSdk.getInstance().pay(context, payParams, callback);
                } else {
                    mChannelSdk.pay(context, thirdPayParams, callback);
                }
            }

            // Both failure paths report through onFailure, as in init.
            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }

            @Override
            public void onError(String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }

    /**
     * The remaining account, sharing, exit and Activity lifecycle calls forward unchanged to the
     * channel SDK.
     */
    @Override
    public boolean isSupportSwitchAccount() {
        return mChannelSdk.isSupportSwitchAccount();
    }

    @Override
    public void uploadRoleInfo(Context context, RoleInfo roleInfo) {
        mChannelSdk.uploadRoleInfo(context, roleInfo);
    }

    @Override
    public void share(Context context, ShareInfo shareInfo, SdkShareCallback callback) {
        mChannelSdk.share(context, shareInfo, callback);
    }

    @Override
    public void exit(Context context, SdkExitCallback callback) {
        mChannelSdk.exit(context, callback);
    }

    @Override
    public void logout(Activity activity) {
        mChannelSdk.logout(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        mChannelSdk.onCreate(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        mChannelSdk.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        mChannelSdk.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mChannelSdk.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mChannelSdk.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        mChannelSdk.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        mChannelSdk.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mChannelSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

}
