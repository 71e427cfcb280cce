/*
 * Static facade between a game and a channel SDK reached through FusionSdk. Init, login, pay,
 * exit, share and role upload are forwarded to FusionSdk, and its outcomes come back through
 * shared SdkXxxCallback instances that report to Notifier. ApiHandler takes result messages keyed
 * by the HANDLER_* codes and hands each result to the game. It prefers the callback registered
 * through the current API and falls back to the deprecated listener. Callbacks and listeners live
 * in static fields, so each registration replaces the previous one and the latest holder receives
 * every later result. Account switching is also decided inside ApiHandler, and the lifecycle
 * methods forward the host Activity's events to FusionSdk.
 */
package com.galrelor.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.galrelor.Handler.Run;
import com.galrelor.Handler.runnable.Action;
import com.galrelor.config.AppConfig;
import com.galrelor.core.FloatWindowManager;
import com.galrelor.core.Notifier;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.AccountCallback;
import com.galrelor.listener.ExitCallback;
import com.galrelor.listener.HttpRequestListenerHelper;
import com.galrelor.listener.InitCallback;
import com.galrelor.listener.PayCallback;
import com.galrelor.listener.RealNameInfoCallback;
import com.galrelor.listener.ShareCallback;
import com.galrelor.listener.SwitchAccountListener;
import com.galrelor.listener.SwitchAccountNotLoginListener;
import com.galrelor.listener.sdk.exit.SdkExitCallback;
import com.galrelor.listener.sdk.init.SdkInitCallback;
import com.galrelor.listener.sdk.login.SdkLoginCallback;
import com.galrelor.listener.sdk.pay.SdkPayCallback;
import com.galrelor.log.Logger;
import com.galrelor.model.InitParams;
import com.galrelor.model.LoginMessageinfo;
import com.galrelor.model.PayParams;
import com.galrelor.model.PaymentInfo;
import com.galrelor.model.RoleInfo;
import com.galrelor.model.ShareInfo;
import com.galrelor.model.response.RealNameInfo;
import com.galrelor.model.response.RequestResult;
import com.galrelor.model.result.ExitResult;
import com.galrelor.model.result.InitResult;
import com.galrelor.model.result.LoginResult;
import com.galrelor.model.result.PayResult;
import com.galrelor.model.result.RealNameResult;
import com.galrelor.model.result.ShareResult;
import com.galrelor.sdk.FusionSdk;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ToastUtil;
import com.galrelor.utils.Utils;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.CommonDialog;

public class EJYXApi {

    //初始化结果
    public static final int HANDLER_INIT_RESULT = 1;

    //登录结果
    public static final int HANDLER_LOGIN_RESULT = 2;

    //支付结果
    public static final int HANDLER_PAY_RESULT = 3;

    //退出结果
    public static final int HANDLER_EXIT_RESULT = 4;

    //分享结果
    public static final int HANDLER_SHARE_RESULT = 5;

    //Dialog提示不支持切换账号
    public static final int HANDLER_NOT_SUPPORT_SWITCH_ACCOUNT = 10;

    //切换账号
    public static final int HANDLER_SWITCH_ACCOUNT = 11;

    /**
     * 结果Code
     */
    public static class ResultCode {

        /**
         * Codes are grouped by tens per operation: 0–1 init, 10–12 login, 20–22 pay, 30–32 exit,
         * 40–42 share and 50–52 real name. ApiHandler switches on these values, so changing one
         * changes what the legacy listeners receive.
         */
        public static final int INIT_SUCCESS = 0;
        public static final int INIT_FAILURE = 1;

        public static final int LOGIN_SUCCESS = 10;
        public static final int LOGIN_FAILURE = 11;
        public static final int LOGIN_CANCEL = 12;

        public static final int PAY_SUCCESS = 20;
        public static final int PAY_FAILURE = 21;
        public static final int PAY_CANCEL = 22;

        //成功是退出游戏成功
        public static final int EXIT_SUCCESS = 30;
        /**
         * Exit failure and exit cancel both reach a legacy ExitListener as fail, so only
         * ExitCallback users can tell them apart.
         */
        public static final int EXIT_FAILURE = 31;
        public static final int EXIT_CANCEL = 32;

        public static final int SHARE_SUCCESS = 40;
        public static final int SHARE_FAILURE = 41;
        public static final int SHARE_CANCEL = 42;

        //已经实名
        public static final int REAL_NAME_ALREADY = 50;
        //没有实名
        public static final int REAL_NAME_NO = 51;
        //实名信息获取失败
        public static final int REAL_NAME_FAILURE = 52;

    }

    /**
     * These legacy listeners are consulted only when the matching current-API callback field is
     * null.
     */
    @Deprecated
    private static InitListener sOldInitListener;
    @Deprecated
    private static ApiListener sOldLoginListener;
    @Deprecated
    private static ApiListener sOldPayListener;
    @Deprecated
    private static ExitListener sOldExitListener;
    @Deprecated
    private static UserApiListenerInfo sUserApiListenerInfo;
    /**
     * Unlike the other listener fields these are public, so they can be assigned directly without
     * going through the setters.
     */
    @Deprecated
    public static SwitchAccountListener sOldSwitchAccountListener;
    @Deprecated
    public static SwitchAccountNotLoginListener sOldSwitchAccountNotLoginListener;

    /**
     * Current-API callbacks. ApiHandler tries these first, and a non-null one hides any legacy
     * listener for the same operation.
     */
    private static InitCallback sInitCallback;
    private static AccountCallback sAccountCallback;
    private static PayCallback sPayCallback;
    private static ExitCallback sExitCallback;
    private static ShareCallback sShareCallback;

    //Api 回调监听 Handler
    public static Handler handler = new ApiHandler();

    //1初始化 API接口
    @Deprecated
    public static void initInterface(Context activity, final int id, final String SdkId, final InitListener initListener) {
        try {
            sOldInitListener = initListener;
            // The int id becomes its decimal string, so both legacy overloads share one
            // AppConfig.sdkInitParams path; for example 1024 becomes "1024".
            AppConfig.sdkInitParams(activity, String.valueOf(id), SdkId);
            //init
            FusionSdk.getInstance().init(activity, sSdkInitCallback);
        } catch (Exception e) {
            Logger.e(e);
            // Exceptions thrown during setup go straight to the legacy listener as a localized
            // message instead of through Notifier.
            if (initListener != null) {
                initListener.fail(activity.getString(ResIdUtil.getStringId(activity, "ej_msg_init_failure")));
            }
        }
    }


    @Deprecated
    public static void initInterface(Context activity, final String appId, final String SdkId, final InitListener initListener) {
        try {
            sOldInitListener = initListener;
            AppConfig.sdkInitParams(activity, appId, SdkId);
            //init
            FusionSdk.getInstance().init(activity, sSdkInitCallback);
        } catch (Exception e) {
            // This reports failures directly to the listener, the same way as the int overload.
            Logger.e(e);
            if (initListener != null) {
                initListener.fail(activity.getString(ResIdUtil.getStringId(activity, "ej_msg_init_failure")));
            }
        }
    }

    /**
     * 1初始化 API接口
     * @param context {@link Context}
     * @param initParams 初始化参数信息
     * @param initCallback 初始化回调
     */
    public static void init(@NonNull Context context, @NonNull InitParams initParams, InitCallback initCallback) {
        try {
            // The callback is stored before any setup step, so it is already registered whichever
            // of the following calls throws and Notifier reports the failure.
            sInitCallback = initCallback;
            //init params
            AppConfig.sdkInitParams(context, initParams);
            //doInit
            FusionSdk.getInstance().init(context, sSdkInitCallback);
        } catch (Exception e) {
            Logger.e(e);
            Notifier.getInstance().initFailure();
        }
    }

    /**
     * One shared instance serves every init overload and only relays the FusionSdk outcome to
     * Notifier.
     */
    private static SdkInitCallback sSdkInitCallback = new SdkInitCallback() {

        @Override
        public void onSuccess() {
            Notifier.getInstance().initSuccess();
        }

        @Override
        public void onFailure(String msg) {
            Notifier.getInstance().initFailure(msg);
        }
    };

    /**
     * 注册账号监听
     * @param accountCallback 账号回调
     */
    public static void registerAccountCallback(AccountCallback accountCallback) {
        // This replaces any earlier callback. While it is set, login results and account switching
        // in ApiHandler bypass every legacy listener.
        sAccountCallback = accountCallback;
    }

    //2-1登录API接口
    @Deprecated
    public static void login(final Activity activity, final int id, final String SdkId, final ApiListenerInfo listener) {
        // The whole call, including storing the listener, happens inside the Action. Exceptions
        // from FusionSdk are therefore logged and reported through Notifier rather than thrown to
        // the caller.
        Run.onUiAsync(new Action() {
            @Override
            public void call() {
                try {
                    // A null listener leaves the previously stored legacy listener in place, and
                    // that listener still receives this login's result.
                    if (listener != null) {
                        sOldLoginListener = listener;
                    }
                    FusionSdk.getInstance().login(activity, sSdkLoginCallback);
                } catch (Exception e) {
                    Logger.e(e);
                    Notifier.getInstance().loginFailure();
                }
            }
        });
    }

    //2-2登录API接口
    @Deprecated
    public static void login(final Activity activity, final ApiListener listener) {
        Run.onUiAsync(new Action() {
            @Override
            public void call() {
                try {
                    if (listener != null) {
                        sOldLoginListener = listener;
                    }
                    FusionSdk.getInstance().login(activity, sSdkLoginCallback);
                } catch (Exception e) {
                    Logger.e(e);
                    Notifier.getInstance().loginFailure();
                }
            }
        });
    }

    /**
     * The result goes to sAccountCallback, or to any legacy login listener stored earlier if no
     * callback is registered.
     */
    public static void login(final Activity activity) {
        Run.onUiAsync(new Action() {
            @Override
            public void call() {
                try {
                    FusionSdk.getInstance().login(activity, sSdkLoginCallback);
                } catch (Exception e) {
                    Logger.e(e);
                    Notifier.getInstance().loginFailure();
                }
            }
        });
    }

    /**
     * This instance is shared by every login overload and by the automatic login that can follow
     * an account switch.
     */
    private static SdkLoginCallback sSdkLoginCallback = new SdkLoginCallback() {

        @Override
        public void onSuccess(Object obj) {
            Notifier.getInstance().loginSuccess(obj);
        }

        @Override
        public void onFailure(String msg) {
            Notifier.getInstance().loginFailure(msg);
        }

        @Override
        public void onCancel() {
            Notifier.getInstance().loginCancel();
        }
    };

    /**
     * 获取实名信息
     * @param context {@link Context}
     * @param callback 实名信息回调
     */
    public static void getRealNameInfo(Context context, final RealNameInfoCallback callback) {
        CommonApiRequest.getDefault().getRealNameInfo(context, getRealNameInfoListener(callback));
    }

    private static HttpRequestListenerHelper getRealNameInfoListener(final RealNameInfoCallback callback) {
        return new HttpRequestListenerHelper() {

            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                // With a null callback the request still runs, but its result is dropped.
                if (null == callback) return;
                RealNameResult realNameResult = new RealNameResult();
                realNameResult.setMsg(result.getMsg());
                // The data is cast to RealNameInfo. A userType of "0" gives REAL_NAME_NO (51), and
                // "1" gives REAL_NAME_ALREADY (50) plus the age. Any other value leaves the code
                // unset here, but the callback still receives the server message.
                RealNameInfo realNameInfo = (RealNameInfo) result.getData();
                if ("0".equals(realNameInfo.getUserType())) {
                    realNameResult.setResultCode(ResultCode.REAL_NAME_NO);
                } else if ("1".equals(realNameInfo.getUserType())) {
                    realNameResult.setResultCode(ResultCode.REAL_NAME_ALREADY);
                    realNameResult.setAge(realNameInfo.getAge());
                }
                callback.onResult(realNameResult);
            }

            @Override
            public void onFailure(String msg) {
                // Both failure and error map to REAL_NAME_FAILURE (52) carrying the message, so
                // callers see a single failure code.
                getRealNameInfoFailed(msg, callback);
            }

            @Override
            public void onError(String msg) {
                getRealNameInfoFailed(msg, callback);
            }

            private void getRealNameInfoFailed(String msg, RealNameInfoCallback callback) {
                if (null == callback) return;
                RealNameResult realNameResult = new RealNameResult();
                realNameResult.setMsg(msg);
                realNameResult.setResultCode(ResultCode.REAL_NAME_FAILURE);
                callback.onResult(realNameResult);
            }
        };
    }

    @Deprecated
    //3-1充值接口
    public static void payment(final Activity activity, final PaymentInfo payInfo, final ApiListener listener) {
        Run.onUiAsync(new Action() {
            @Override
            public void call() {
                try {
                    //Common Pay Params
                    payInfo.setAppId(AppConfig.getAppId());
                    // The caller's PaymentInfo is filled in place with appId, appKey and agent
                    // read from AppConfig when the Action runs, and only then converted to
                    // PayParams.
                    payInfo.setAppKey(AppConfig.getAppKey());
                    payInfo.setAgent(AppConfig.getAgent());
                    //Pay
                    sOldPayListener = listener;
                    // Setting sOldPayListener does not clear sPayCallback, which still takes
                    // precedence in ApiHandler if a current-API pay stored it earlier.
                    FusionSdk.getInstance().pay(activity, payInfo.toPayParams(), sSdkPayCallback);
                } catch (Exception e) {
                    Logger.e(e);
                    Notifier.getInstance().payFailure();
                }
            }
        });
    }

    @Deprecated
    //3-2充值接口
    public static void payment(final Activity activity, final PaymentInfo payInfo, final ApiListenerInfo listener) {
        // The cast only selects the ApiListener overload. The login overloads store an
        // ApiListenerInfo in an ApiListener field, so this is an upcast.
        payment(activity, payInfo, (ApiListener)listener);
    }

    /**
     * 发起支付请求
     * 游戏接口
     * @param activity 上下文Activity
     * @param payParams 支付需要的参数
     * @param payCallback 调用支付后渠道回调
     */
    public static void pay(final Activity activity, final PayParams payParams, final PayCallback payCallback) {
        Run.onUiAsync(new Action() {
            @Override
            public void call() {
                try {
                    //Pay
                    sPayCallback = payCallback;
                    // sPayCallback is assigned only when the Action runs, and it stays in place
                    // until the next pay call replaces it.
                    FusionSdk.getInstance().pay(activity, payParams, sSdkPayCallback);
                } catch (Exception e) {
                    Logger.e(e);
                    Notifier.getInstance().payFailure();
                }
            }
        });
    }

    /**
     * Pay outcomes are relayed to Notifier with no channel data beyond the failure message.
     */
    private static SdkPayCallback sSdkPayCallback = new SdkPayCallback() {
        @Override
        public void onSuccess() {
            Notifier.getInstance().paySuccess();
        }

        @Override
        public void onFailure(String msg) {
            Notifier.getInstance().payFailure(msg);
        }

        @Override
        public void onCancel() {
            Notifier.getInstance().payCancel();
        }
    };

    //4用户相关监听
    @Deprecated
    public static void setUserListener(final UserApiListenerInfo listener) {
        // This listener is checked only during account switching, as the last fallback, and there
        // it receives onLogout("logout").
        sUserApiListenerInfo = listener;
    }

    //5-1切换监听(内置login)
    @Deprecated
    public static void setSwitchAccountListener(final SwitchAccountListener listener) {
        // During a switch this listener outranks the not-login listener. If auto-login is enabled
        // and an Activity is known, a login follows its onSwitch.
        sOldSwitchAccountListener = listener;
    }

    //5-2切换监听(不应用内置login)
    @Deprecated
    public static void setSwitchAccountNotLoginListener(final SwitchAccountNotLoginListener listener) {
        // This listener receives onSwitch with no automatic login afterwards.
        sOldSwitchAccountNotLoginListener = listener;
    }

    //6切换账号
    @Deprecated
    public static void switchAccount() {
        Notifier.getInstance().switchAccount(null);
    }

    /**
     * 6-1切换账号
     * @param activity {@link Activity}
     */
    public static void switchAccount(Activity activity) {
        Notifier.getInstance().switchAccount(activity);
    }

    /**
     * 6-2切换账号
     * @param activity {@link Activity}
     * @deprecated 逻辑都在{@link #switchAccount(Activity)},请使用新的
     */
    @Deprecated
    public static void switchAccountNotLogin(Activity activity) {
        // This behaves exactly like switchAccount(Activity), since both go through
        // Notifier.switchAccount with the Activity.
        Notifier.getInstance().switchAccount(activity);
    }

    /**
     * 7-1 设置角色信息
     * @param context {@link Context}
     * @param scene_Id 场景 */
    @Deprecated
    public static void setExtData(Context context, String scene_Id, String roleId, String roleName, String roleLevel,
            String zoneId, String zoneName, String balance,  String Vip,
            String partyName, String roleCTime, String roleLevelMTime) {
        // The flat legacy arguments are packed into a RoleInfo and sent through the current upload
        // path. Vip maps to vipLevel and roleCTime maps to roleCreateTime.
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.sceneId = scene_Id;
        roleInfo.roleId = roleId;
        roleInfo.roleName = roleName;
        roleInfo.roleLevel = roleLevel;
        roleInfo.zoneId = zoneId;
        roleInfo.zoneName = zoneName;
        roleInfo.balance = balance;
        roleInfo.vipLevel = Vip;
        roleInfo.partyName = partyName;
        roleInfo.roleCreateTime = roleCTime;
        roleInfo.roleLevelMTime = roleLevelMTime;
        uploadRoleInfo(context, roleInfo);
    }

    /**
     * 7-2 设置角色信息
     * @param context {@link Context}
     * @param roleInfo 角色信息
     */
    public static void uploadRoleInfo(Context context, RoleInfo roleInfo) {
        // The call passes straight through, with no Run.onUiAsync wrapping and no exception
        // handling, unlike login and pay.
        FusionSdk.getInstance().uploadRoleInfo(context, roleInfo);
    }

    /**
     * 8 分享
     * @param context {@link Context}
     * @param shareInfo 分享信息
     * @param shareCallback 分享结果回调
     */
    public static void share(Context context, ShareInfo shareInfo, ShareCallback shareCallback) {
        // The callback is stored before the ShareTask is handed to Run.onUiAsync, so it is in
        // place before the task runs.
        sShareCallback = shareCallback;
        Run.onUiAsync(new ShareTask(context, shareInfo));
    }

    @Deprecated
    public static void applicationInit(Context context) {

    }

    @Deprecated
    //9退出游戏接口
    public static void exit(final Activity activity, final ExitListener exitlistener) {
        Run.onUiAsync(new Action() {
            @Override
            public void call() {
                try {
                    // Storing the listener does not clear sExitCallback, which still takes
                    // precedence if a current-API exit stored it earlier.
                    sOldExitListener = exitlistener;
                    FusionSdk.getInstance().exit(activity, sSdkExitCallback);
                } catch (Exception e) {
                    Logger.e(e);
                    Notifier.getInstance().exitFailure();
                }
            }
        });
    }

    /**
     * 9退出游戏接口
     * @param activity {@link Activity}
     * @param exitCallback {@link ExitCallback}
     */
    public static void exit(final Activity activity, final ExitCallback exitCallback) {
        Run.onUiAsync(new Action() {
            @Override
            public void call() {
                try {
                    sExitCallback = exitCallback;
                    // Once stored, sExitCallback takes precedence over sOldExitListener for this
                    // and every later exit result.
                    FusionSdk.getInstance().exit(activity, sSdkExitCallback);
                } catch (Exception e) {
                    Logger.e(e);
                    Notifier.getInstance().exitFailure();
                }
            }
        });
    }

    private static SdkExitCallback sSdkExitCallback = new SdkExitCallback() {
        @Override
        public void onSuccess(boolean isChannelExit) {
            // isChannelExit is not forwarded, so a channel-driven exit and a game-driven exit
            // report the same success.
            Notifier.getInstance().exitSuccess();
        }

        @Override
        public void onFailure(String msg) {
            Notifier.getInstance().exitFailure(msg);
        }

        @Override
        public void onCancel() {
            Notifier.getInstance().exitCancel();
        }
    };

    @Deprecated
    //10 获取url
    public static String getGameurl(Activity activity) {
        // This returns the same value as getGameUrl, because both read the URL from Utils.
        return Utils.getGameUrl(activity);
    }

    /**
     * 获取游戏url
     * @param context {@link Activity}
     * @return 游戏url
     */
    public static String getGameUrl(Activity context) {
        return Utils.getGameUrl(context);
    }

    //Api 回调结果分发
    private static class ApiHandler extends Handler {

        /**
         * The no-argument Handler constructor binds to the Looper of the thread that initializes
         * this class. This method runs on that thread, so the class must first be loaded on a
         * thread with a Looper, normally the main thread.
         */
        @Override
        public void handleMessage(Message msg) {
            try {
                // msg.what selects the result kind and msg.obj must be the matching type. For
                // example, what 2 with a LoginResult goes to loginResult, while a mismatched obj
                // is ignored silently.
                switch (msg.what) {

                    case HANDLER_INIT_RESULT:
                        if (msg.obj instanceof InitResult) {
                            initResult((InitResult) msg.obj);
                        }
                        break;
                    case HANDLER_LOGIN_RESULT:
                        if (msg.obj instanceof LoginResult) {
                            loginResult((LoginResult) msg.obj);
                        }
                        break;
                    case HANDLER_PAY_RESULT:
                        if (msg.obj instanceof PayResult) {
                            payResult((PayResult) msg.obj);
                        }
                        break;
                    case HANDLER_EXIT_RESULT:
                        if (msg.obj instanceof ExitResult) {
                            exitResult((ExitResult) msg.obj);
                        }
                        break;
                    case HANDLER_SHARE_RESULT:
                        if (msg.obj instanceof ShareResult) {
                            shareResult((ShareResult) msg.obj);
                        }
                        break;
                    case HANDLER_NOT_SUPPORT_SWITCH_ACCOUNT:
                        if (msg.obj instanceof Context) {
                            Context context = (Context) msg.obj;
                            notSupportSwitchAccount(context);
                        }
                        break;
                    case HANDLER_SWITCH_ACCOUNT:
                        switchAccount(msg);
                        break;

                }
            } catch (Exception e) {
                // Exceptions thrown by a game callback are logged here so they do not escape the
                // Looper's dispatch.
                Logger.e(e);
            }
            // The base Handler implementation is empty, so this call adds no behaviour.
            super.handleMessage(msg);
        }

        private void initResult(InitResult initResult) {
            // The current callback wins. A legacy listener only ever sees codes 0 and 1, and any
            // other code reaches no legacy method.
            if (sInitCallback != null) {
                sInitCallback.onInitResult(initResult);
            } else if (sOldInitListener != null) {
                switch (initResult.getResultCode()) {
                    case ResultCode.INIT_SUCCESS:
                        sOldInitListener.Success(initResult.getMsg());
                        break;
                    case ResultCode.INIT_FAILURE:
                        sOldInitListener.fail(initResult.getMsg());
                        break;
                }
            }
        }

        private void loginResult(LoginResult loginResult) {
            if (sAccountCallback != null) {
                sAccountCallback.onLoginResult(loginResult);
            } else if (sOldLoginListener != null) {
                LoginMessageinfo message = new LoginMessageinfo();
                // Legacy listeners get onSuccess for every outcome, and the result string plus
                // resultCode tell the outcomes apart. For example, code 11 sends result "failure"
                // with no token or uid, and an unknown code still delivers an empty message.
                switch (loginResult.getResultCode()) {
                    case ResultCode.LOGIN_SUCCESS:
                        message.setResultCode(loginResult.getResultCode());
                        message.setMsg(loginResult.getMsg());
                        message.setResult("success");
                        message.setTime(loginResult.getTime());
                        message.setGametoken(loginResult.getGameToken());
                        message.setUid(loginResult.getUid());
                        // The session id comes from AppConfig at delivery time, not from the
                        // LoginResult.
                        message.setSessid(AppConfig.getSessionId());
                        break;
                    case ResultCode.LOGIN_FAILURE:
                        message.setResultCode(loginResult.getResultCode());
                        message.setResult("failure");
                        break;
                    case ResultCode.LOGIN_CANCEL:
                        message.setResultCode(loginResult.getResultCode());
                        message.setResult("cancel");
                        break;
                }
                Logger.d(message.toString());
                sOldLoginListener.onSuccess(message);
            }
        }

        private void payResult(PayResult payResult) {
            if (sPayCallback != null) {
                sPayCallback.onPayResult(payResult);
            } else if (sOldPayListener != null) {
                // The legacy pay listener gets onSuccess with the message whatever the result
                // code, so it never sees the outcome code.
                sOldPayListener.onSuccess(payResult.getMsg());
            }
        }

        private void exitResult(ExitResult exitResult) {
            if (sExitCallback != null) {
                sExitCallback.onExitResult(exitResult);
            } else if (sOldExitListener != null) {
                // Codes outside 30–32 reach no legacy method.
                switch (exitResult.getResultCode()) {
                    case ResultCode.EXIT_SUCCESS:
                        sOldExitListener.ExitSuccess(exitResult.getMsg());
                        break;
                    case ResultCode.EXIT_FAILURE:
                        sOldExitListener.fail(exitResult.getMsg());
                        break;
                    case ResultCode.EXIT_CANCEL:
                        sOldExitListener.fail(exitResult.getMsg());
                        break;
                }
            }
        }

        private void shareResult(ShareResult shareResult) {
            // Share has no legacy fallback, so with no callback registered the result is dropped.
            if (sShareCallback != null) {
                sShareCallback.onShareResult(shareResult);
            }
        }

        private void notSupportSwitchAccount(Context context) {
            // The dialog is built from the Context carried in the message, on the handler's
            // thread.
            new CommonDialog.Builder(context)
                    .setMessage(WrapStringUtil.getString("ej_msg_not_support_switch_account"))
                    .setPositiveButton(WrapStringUtil.getString("ej_text_confirm"), null)
                    .build().show();
        }

        /**
         * 切换账号
         * @param msg obj 可为发起切换的Activity
         */
        private void switchAccount(Message msg) {
            // Toasts use the application Context, so they can be shown even when no Activity was
            // supplied.
            Context context = EJYXApplication.getAppContext();
            Activity activity = null;
            if (msg.obj instanceof Activity) {
                activity = (Activity) msg.obj;
            }
            // A switch is refused while AppConfig.isPaying is set. This check comes before any
            // listener check, so nothing is logged out during a payment.
            if (AppConfig.isPaying) {
                ToastUtil.showToast(context, WrapStringUtil.getString("ej_msg_not_support_switch_account_2"));
                return;
            }
            boolean isImpl = false;
            if (sAccountCallback != null
                    || sOldSwitchAccountListener != null
                    || sOldSwitchAccountNotLoginListener != null
                    || sUserApiListenerInfo != null) {
                // isImpl becomes true whenever any account listener exists, even if the channel
                // then refuses the switch. The not-implemented toast therefore appears only when
                // no listener is registered.
                isImpl = true;
                // Without channel support, an Activity gets the not-supported path via Notifier
                // and otherwise a toast is shown. In both cases no logout happens.
                if (!FusionSdk.getInstance().isSupportSwitchAccount()) {
                    if (activity != null) {
                        Notifier.getInstance().notSupportSwitchAccount(activity);
                    } else {
                        ToastUtil.showToast(context, WrapStringUtil.getString("ej_msg_not_support_switch_account"));
                    }
                    return;
                }
                //登出并隐藏悬浮框
                AppConfig.logout();
                // Local state is cleared and the float window hidden before the channel logout,
                // and all of this happens before any listener hears of the switch.
                FloatWindowManager.getInstance().hide();
                FusionSdk.getInstance().logout();
                // Only one listener is notified, in this priority order: sAccountCallback, the
                // legacy switch listener, the not-login listener, then the user listener.
                if (sAccountCallback != null) {
                    sAccountCallback.onSwitchAccount();
                    // Auto-login needs both the AppConfig flag and an Activity from the message.
                    // It goes through login(Activity), so the result reaches sAccountCallback or
                    // any stored legacy login listener.
                    if (AppConfig.isSwitchAccountAutoLogin() && activity != null) {
                        login(activity);
                    }
                } else if (sOldSwitchAccountListener != null) {
                    sOldSwitchAccountListener.onSwitch();
                    if (AppConfig.isSwitchAccountAutoLogin() && activity != null) {
                        login(activity);
                    }
                } else if (sOldSwitchAccountNotLoginListener != null) {
                    sOldSwitchAccountNotLoginListener.onSwitch();
                } else if (sUserApiListenerInfo != null) {
                    sUserApiListenerInfo.onLogout("logout");
                }
            }
            if (!isImpl) {
                ToastUtil.showToast(context, WrapStringUtil.getString("ej_msg_not_impl_account_listener"));
            }
        }

    }

    // **************************** 生命周期 **************************
    public static void onCreate(Activity activity) {
        Logger.d("onCreate");
        // Each lifecycle hook logs the event and forwards it with the host Activity to FusionSdk,
        // with no other handling.
        FusionSdk.getInstance().onCreate(activity);
    }

    @Deprecated
    public static void onstop(Activity activity) {
        Logger.d("onStop");
        // This lowercase alias makes the same FusionSdk.onStop call as onStop.
        FusionSdk.getInstance().onStop(activity);
    }

    public static void onStop(Activity activity) {
        Logger.d("onStop");
        FusionSdk.getInstance().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        Logger.d("onDestroy");
        FusionSdk.getInstance().onDestroy(activity);
    }

    public static void onResume(Activity activity) {
        Logger.d("onResume");
        FusionSdk.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        Logger.d("onPause");
        FusionSdk.getInstance().onPause(activity);
    }

    public static void onRestart(Activity activity) {
        Logger.d("onRestart");
        FusionSdk.getInstance().onRestart(activity);
    }

    public static void onNewIntent(Intent intent) {
        Logger.d("onNewIntent");
        // Only the Intent is forwarded, because no Activity is passed in.
        FusionSdk.getInstance().onNewIntent(intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.d("onActivityResult");
        FusionSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

}
