/*
 * Single entry point the game calls; it picks one underlying SDK and routes calls to it. At
 * creation it uses the channel proxy when a channel SDK was loaded, and the official SDK
 * otherwise. During init the proxy can swap in the official SDK through setRealSdk. Init, login,
 * pay, share and exit pass through an SdkCallFilter, and the other calls go straight to the chosen
 * SDK. A successful init sets a flag that login, logout, pay, uploadRoleInfo and share check
 * first. Login also runs the real-name check and sets the play timer, and the lifecycle hooks
 * show, hide and destroy the floating window.
 */
package com.galrelor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galrelor.Handler.Run;
import com.galrelor.Handler.runnable.Action;
import com.galrelor.config.AppConfig;
import com.galrelor.core.FloatWindowManager;
import com.galrelor.core.Notifier;
import com.galrelor.core.PlayTimerManager;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.CertificationCallback;
import com.galrelor.listener.HttpRequestListenerHelper;
import com.galrelor.listener.RequestPermissionCallback;
import com.galrelor.listener.sdk.exit.SdkExitCallback;
import com.galrelor.listener.sdk.exit.SdkExitSucceedCallback;
import com.galrelor.listener.sdk.init.SdkInitCallback;
import com.galrelor.listener.sdk.login.SdkLoginCallback;
import com.galrelor.listener.sdk.login.SdkLoginSucceedCallback;
import com.galrelor.listener.sdk.pay.SdkPayCallback;
import com.galrelor.listener.sdk.share.SdkShareCallback;
import com.galrelor.log.Logger;
import com.galrelor.model.PayParams;
import com.galrelor.model.RoleInfo;
import com.galrelor.model.ShareInfo;
import com.galrelor.model.response.LoginInfo;
import com.galrelor.model.response.RequestResult;
import com.galrelor.sdk.base.BaseSdk;
import com.galrelor.sdk.call.SdkCallFilter;
import com.galrelor.utils.DeviceInfo;
import com.galrelor.utils.PermissionHelper;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.CommonDialog;

import java.lang.ref.WeakReference;

/**
 * Desc:融合Sdk，统一调用入口
 */
public class FusionSdk extends BaseSdk {
    /**
     * Holder idiom gives lazy, once-only creation. Building the instance also creates the
     * ChannelSdkProxy singleton, which is when the channel SDK class is loaded.
     */
    private static class Holder {
        @SuppressLint("StaticFieldLeak")
        private static final FusionSdk INSTANCE = new FusionSdk();
    }

    public static FusionSdk getInstance() {
        return FusionSdk.Holder.INSTANCE;
    }

    /**
     * Weak reference to the init context, read only by the no-argument logout; it does not keep
     * that context alive.
     */
    private WeakReference<Context> mContextRef;
    /**
     * Replaced by setRealSdk, which the channel proxy calls when the server asks for the official
     * SDK during init.
     */
    private BaseSdk mRealSdk;
    private SdkCallFilter mCallFilter;
    /**
     * Set to true only by a successful init and never reset in this class; it is false until then.
     */
    private boolean isInitSuccess;

    private FusionSdk() {
        if (ChannelSdkProxy.getInstance().isExistsPrincipal()) {
            mRealSdk = ChannelSdkProxy.getInstance();
        } else {
            mRealSdk = OfficialSdk.getInstance();
        }
        mCallFilter = new SdkCallFilter();
    }

    /**
     * Every method reads the field on each call, so all later calls go to the new SDK.
     */
    public void setRealSdk(BaseSdk baseSdk) {
        mRealSdk = baseSdk;
    }

    /**
     * Tracking events from here through onRoleUp forward unchanged and do not check init.
     */
    @Override
    public void onStartLevel(String level) {
        mRealSdk.onStartLevel(level);
    }

    @Override
    public void onAchieveLevel(String level) {
        mRealSdk.onAchieveLevel(level);
    }

    @Override
    public void onCompleteRegistration(String method) {
        mRealSdk.onCompleteRegistration(method);
    }

    @Override
    public void onStartTutorial(String tutorialId, String description) {
        mRealSdk.onStartTutorial(tutorialId, description);
    }

    @Override
    public void onCompleteTutorial(String tutorialId, String description, boolean success) {
        mRealSdk.onCompleteTutorial(tutorialId, description, success);
    }

    @Override
    public void onInitiateCheckout(String contentId, String price) {
        mRealSdk.onInitiateCheckout(contentId, price);
    }

    @Override
    public void onPurchase(String contentId, String orderId, String amount) {
        mRealSdk.onPurchase(contentId, orderId, amount);
    }

    @Override
    public void onUnlockAchievement(String achievementId, String description) {
        mRealSdk.onUnlockAchievement(achievementId, description);
    }

    @Override
    public void onUserLogin(String method) {
        mRealSdk.onUserLogin(method);
    }

    @Override
    public void onRoleUp(String name, String level) {
        mRealSdk.onRoleUp(name, level);
    }

    @Override
    public void init(final Context context, final SdkInitCallback callback) {
        // Held weakly so the singleton does not keep the Activity reachable after it is gone; only
        // logout() reads it.
        mContextRef = new WeakReference<>(context);
        PermissionHelper.requestPermissions(context, AppConfig.getRequestPermissions(), new RequestPermissionCallback() {
            // Init continues whichever permissions were granted or denied, and the result arrays
            // are not used.
            @Override
            public void onResult(String[] grantedPermissions, String[] deniedPermissions) {
                // Device info is collected after the permission prompt has finished and before the
                // real SDK starts.
                DeviceInfo.getInstance().init(context);

                Logger.d("Init start..");
                // The filter receives mRealSdk as read now. If the channel proxy swaps to the
                // official SDK during this init, later calls still use the new field value.
                mCallFilter.init(context, mRealSdk, new SdkInitCallback() {
                    @Override
                    public void onSuccess() {
                        isInitSuccess = true;
                        Logger.d("Init succeed");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed init leaves isInitSuccess unchanged, so gated calls keep
                        // failing until a later init succeeds.
                        Logger.d("Init failed: %s", msg);
                        if (callback != null) {
                            callback.onFailure(msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared gate for login, logout, pay, uploadRoleInfo and share: logs on failure and returns
     * the flag.
     */
    private boolean checkInit() {
        if (!isInitSuccess) {
            Logger.e("操作失败：SDK未初始化或初始化失败");
        }
        return isInitSuccess;
    }

    @Override
    public void login(final Context context, final SdkLoginCallback callback) {
        // Without init the caller gets a failure message and the filter is not called.
        if (!checkInit()) {
            if (callback != null) {
                callback.onFailure(WrapStringUtil.getString("ej_sdk_uninitialized"));
            }
            return;
        }
        mCallFilter.login(context, mRealSdk, new SdkLoginSucceedCallback(callback) {
            @Override
            public void onSuccess(final Object obj) {
                // Casts context to Activity, so login must be called with an Activity.
                FloatWindowManager.getInstance().show((Activity) context);

                // The result must be a RequestResult carrying LoginInfo, or these casts throw.
                RequestResult result = (RequestResult) obj;
                final LoginInfo loginInfo = (LoginInfo) result.getData();
                // Login finishes at once when the account is already real-name verified, getValid
                // is empty, or it is a visitor, and the play timer then follows the server's
                // isLogTime flag. Otherwise the real SDK runs certification first.
                if (loginInfo.isRealName() || TextUtils.isEmpty(loginInfo.getValid()) || loginInfo.isVisitor()) {
                    PlayTimerManager.getInstance().enable(loginInfo.isLogTime());
                    if (callback != null) {
                        callback.onSuccess(obj);
                    }
                } else {
                    // The server's must-real-name flag decides whether a failed or cancelled
                    // certification fails the whole login.
                    final boolean isMustCertification = loginInfo.isMustRealName();
                    certification(context, isMustCertification, new CertificationCallback() {
                        @Override
                        public void onFinished(boolean isFcm) {
                            // After certification the timer follows the certification result flag
                            // instead of isLogTime.
                            PlayTimerManager.getInstance().enable(isFcm);
                            if (callback != null) {
                                callback.onSuccess(obj);
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            certificationFailed(msg, isMustCertification, callback, loginInfo);
                        }

                        // Cancelling is handled like a failure, with a fixed message.
                        @Override
                        public void onCanceled() {
                            certificationFailed(WrapStringUtil.getString("ej_certification_failed"), isMustCertification, callback, loginInfo);
                        }

                        // Example: with must-real-name true and a cancel, the timer is disabled
                        // and login fails. With must-real-name false, the timer follows isLogTime
                        // and login succeeds with the original result.
                        private void certificationFailed(String msg, boolean isMustCertification, SdkLoginCallback callback, LoginInfo loginInfo) {
                            Logger.d(msg);
                            if (isMustCertification) {
                                PlayTimerManager.getInstance().enable(false);
                                if (callback != null) {
                                    callback.onFailure(WrapStringUtil.getString("ej_certification_failed"));
                                }
                            } else {
                                PlayTimerManager.getInstance().enable(loginInfo.isLogTime());
                                if (callback != null) {
                                    callback.onSuccess(obj);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void certification(Context context, boolean isMustCertification, CertificationCallback callback) {
        mRealSdk.certification(context, isMustCertification, callback);
    }

    /**
     * Uses the init context, and passes null if init was never called or the context was
     * collected. The cast means that context must be an Activity.
     */
    public void logout() {
        logout(mContextRef == null ? null : (Activity) mContextRef.get());
    }

    @Override
    public void logout(Activity activity) {
        // Without a successful init nothing happens, and the play timer is not stopped.
        if (!checkInit()) {
            return;
        }
        // Stops the play timer before the real SDK logs out.
        PlayTimerManager.getInstance().stop();
        mRealSdk.logout(activity);
    }

    @Override
    public void pay(Context context, PayParams payParams, SdkPayCallback callback) {
        // An uninitialised pay is reported through Notifier, not through the passed callback.
        if (!checkInit()) {
            Notifier.getInstance().payFailure();
            return;
        }
        // An empty name is filled from subject, changing the caller's PayParams object itself.
        if (TextUtils.isEmpty(payParams.name)) {
            payParams.name = payParams.subject;
        }
        // Notifier clears it on every pay outcome; until then switching account is refused.
        AppConfig.isPaying = true;
        mCallFilter.pay(context, mRealSdk, payParams, callback);
    }

    @Override
    public void uploadRoleInfo(Context context, RoleInfo roleInfo) {
        if (!checkInit()) {
            return;
        }
        // The level-up event is sent before the upload starts.
        logRoleUpEvent(roleInfo);
        // The server upload result is only logged. The real SDK gets the role info right after the
        // request is issued, without waiting for it.
        CommonApiRequest.getDefault().uploadRoleInfo(context, roleInfo, new HttpRequestListenerHelper() {
            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                Logger.d("上传角色信息：%s", result.getMsg());
            }

            @Override
            public void onFailure(String msg) {
                Logger.d("上传角色信息：%s", msg);
            }

            @Override
            public void onError(String msg) {
                Logger.d("上传角色信息：%s", msg);
            }
        });
        mRealSdk.uploadRoleInfo(context, roleInfo);
    }

    /**
     * Only a sceneId of exactly "levelUp" fires onRoleUp with the role name and level. Null role
     * info or any other scene sends nothing.
     */
    private void logRoleUpEvent(RoleInfo roleInfo) {
        if (roleInfo == null) {
            return;
        }
        if ("levelUp".equals(roleInfo.sceneId)) {
            onRoleUp(roleInfo.roleName, roleInfo.roleLevel);
        }
    }

    @Override
    public void share(Context context, ShareInfo shareInfo, SdkShareCallback callback) {
        // As with pay, the failure goes through Notifier and the callback is not called.
        if (!checkInit()) {
            Notifier.getInstance().shareFailure();
            return;
        }
        mCallFilter.share(context, mRealSdk, shareInfo, callback);
    }

    /**
     * Exit is not gated on init. The wrapper's onSuccess flag tells whether the channel already
     * handled exit.
     */
    @Override
    public void exit(final Context context, final SdkExitCallback callback) {
        mCallFilter.exit(context, mRealSdk, new SdkExitSucceedCallback(callback) {
            @Override
            public void onSuccess(boolean isChannelExit) {
                // True means the channel handled exit itself, so the caller is told at once with
                // true. False means this SDK shows its own confirm dialog.
                if (isChannelExit) {
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                } else {
                    defaultExit(context, callback);
                }
            }
        });
    }

    /**
     * The positive button reports onSuccess(false), marking that the default dialog handled exit,
     * and the negative button reports onCancel.
     */
    private void defaultExit(Context context, final SdkExitCallback callback) {
        new CommonDialog.Builder(context)
                .setWidth(context.getResources().getDimensionPixelOffset(ResIdUtil.getDimenId(context, "dp_300")))
                .setMessage(WrapStringUtil.getString("ej_exit_dialog_msg"))
                .setPositiveButton(WrapStringUtil.getString("ej_exit_dialog_positive"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onSuccess(false);
                        }
                    }
                })
                .setNegativeButton(WrapStringUtil.getString("ej_exit_dialog_negative"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != callback) {
                            callback.onCancel();
                        }
                    }
                })
                .build()
                .show();
    }

    @Override
    public boolean isSupportSwitchAccount() {
        return mRealSdk.isSupportSwitchAccount();
    }

    @Override
    public boolean isShowFloatWindow() {
        return mRealSdk.isShowFloatWindow();
    }

    @Override
    public void onCreate(Activity activity) {
        mRealSdk.onCreate(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        mRealSdk.onRestart(activity);
    }

    /**
     * The window is shown through an asynchronous UI-thread action, so the real SDK's onResume may
     * run before the window appears.
     */
    @Override
    public void onResume(final Activity activity) {
        Run.onUiAsync(new Action() {
            @Override
            public void call() {
                FloatWindowManager.getInstance().show(activity);
            }
        });
        mRealSdk.onResume(activity);
    }

    /**
     * Hides the floating window the same way, without waiting, then forwards the pause.
     */
    @Override
    public void onPause(final Activity activity) {
        Run.onUiAsync(new Action() {
            @Override
            public void call() {
                FloatWindowManager.getInstance().hide();
            }
        });
        mRealSdk.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mRealSdk.onStop(activity);
    }

    /**
     * Destroys the floating window through the UI thread, then forwards.
     */
    @Override
    public void onDestroy(Activity activity) {
        Run.onUiAsync(new Action() {
            @Override
            public void call() {
                FloatWindowManager.getInstance().destroy();
            }
        });
        mRealSdk.onDestroy(activity);
    }

    /**
     * Intents and activity results forward unchanged, without the init check.
     */
    @Override
    public void onNewIntent(Intent intent) {
        mRealSdk.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mRealSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

}
