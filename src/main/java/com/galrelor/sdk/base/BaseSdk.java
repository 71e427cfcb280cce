/*
 * Defines the contract each SDK fulfils: abstract entry points for init, login, logout, pay, role
 * upload, certification and the Activity lifecycle, plus default behaviour for share, exit and the
 * floating window. The EventLog analytics hooks are all empty here, so a subclass overrides only
 * the events it records.
 */
package com.galrelor.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galrelor.listener.CertificationCallback;
import com.galrelor.listener.sdk.exit.SdkExitCallback;
import com.galrelor.listener.sdk.init.SdkInitCallback;
import com.galrelor.listener.sdk.login.SdkLoginCallback;
import com.galrelor.listener.sdk.pay.SdkPayCallback;
import com.galrelor.listener.sdk.share.SdkShareCallback;
import com.galrelor.model.PayParams;
import com.galrelor.model.RoleInfo;
import com.galrelor.model.ShareInfo;
import com.galrelor.utils.WrapStringUtil;

public abstract class BaseSdk implements EventLog {
    public abstract void init(Context context, SdkInitCallback callback);

    public abstract void login(Context context, SdkLoginCallback callback);

    public abstract void logout(Activity activity);

    public abstract boolean isSupportSwitchAccount();

    public abstract void pay(Context context, PayParams payParams, SdkPayCallback callback);

    public abstract void uploadRoleInfo(Context context, RoleInfo roleInfo);

    public abstract void certification(Context context, boolean isMustCertification, CertificationCallback callback);

    /**
     * Default for SDKs without sharing: it reports failure at once with the localized text looked
     * up under ej_msg_not_support_share, and does nothing when the callback is null.
     */
    public void share(Context context, ShareInfo shareInfo, SdkShareCallback callback) {
        if (callback != null) {
            callback.onFailure(WrapStringUtil.getString("ej_msg_not_support_share"));
        }
    }

    /**
     * Default exit reports success with false and does no cleanup of its own.
     */
    public void exit(Context context, SdkExitCallback callback) {
        if (callback != null) {
            callback.onSuccess(false);
        }
    }

    /**
     * The floating window stays off unless a subclass returns true, as OfficialSdk does.
     */
    public boolean isShowFloatWindow() {
        return false;
    }

    public abstract void onCreate(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Empty analytics hook; each of the ten EventLog methods below is likewise a no-op, so
     * subclasses override only the ones they need.
     */
    @Override
    public void onStartLevel(String level) {

    }

    @Override
    public void onAchieveLevel(String level) {

    }

    @Override
    public void onCompleteRegistration(String method) {

    }

    @Override
    public void onStartTutorial(String tutorialId, String description) {

    }

    @Override
    public void onCompleteTutorial(String tutorialId, String description, boolean succeed) {

    }

    @Override
    public void onInitiateCheckout(String paymentInfoAvailable, String value) {

    }

    @Override
    public void onPurchase(String contentType, String contentId, String orderId) {

    }

    @Override
    public void onUnlockAchievement(String achievementId, String description) {

    }

    @Override
    public void onRoleUp(String name, String level) {

    }

    @Override
    public void onUserLogin(String method) {

    }
}
