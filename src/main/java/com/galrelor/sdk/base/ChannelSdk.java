/*
 * Gives each SDK instance its own SdkCallbacks and implements login and pay as callback
 * registration only. Subclasses call super first and then start the real flow, which later reports
 * through getSdkCallbacks. Certification finishes at once with false, account switching is
 * reported as supported, and the role and lifecycle methods are no-ops.
 */
package com.galrelor.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galrelor.listener.CertificationCallback;
import com.galrelor.listener.sdk.login.SdkLoginCallback;
import com.galrelor.listener.sdk.pay.SdkPayCallback;
import com.galrelor.model.PayParams;
import com.galrelor.model.RoleInfo;
import com.galrelor.model.sdk.ThirdPayParams;
import com.galrelor.sdk.SdkCallbacks;

public abstract class ChannelSdk extends BaseSdk {
    /**
     * One per instance; OfficialSdk reads and replaces callbacks in it both through this field and
     * through getSdkCallbacks.
     */
    protected SdkCallbacks mSdkCallbacks = new SdkCallbacks();

    @Override
    public void login(Context context, SdkLoginCallback callback) {
        mSdkCallbacks.setLoginCallback(callback);
    }

    @Override
    public void certification(Context context, boolean isMustCertification, CertificationCallback callback) {
        // The isMustCertification flag is dropped here; a subclass that needs it must override
        // this three-argument form.
        certification(context, callback);
    }

    public void certification(Context context, CertificationCallback callback) {
        if (callback != null) {
            // Reports the certification as not finished to any non-null callback.
            callback.onFinished(false);
        }
    }

    @Override
    public void pay(Context context, PayParams payParams, SdkPayCallback callback) {
        mSdkCallbacks.setPayCallback(callback);
    }

    /**
     * Same registration for ThirdPayParams; no payment starts here.
     */
    public void pay(Context context, ThirdPayParams payParams, SdkPayCallback callback) {
        mSdkCallbacks.setPayCallback(callback);
    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public boolean isSupportSwitchAccount() {
        return true;
    }

    @Override
    public void uploadRoleInfo(Context context, RoleInfo roleInfo) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public SdkCallbacks getSdkCallbacks() {
        return mSdkCallbacks;
    }
}
