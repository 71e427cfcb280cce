/*
 * Runs the SDK login flow through the call filter. An allowed call goes to BaseSdk.login, and its
 * success, failure and cancel results each call back() first and then reach the caller's callback,
 * with the extra object passed on unchanged. A null caller callback is allowed; the result is then
 * dropped after back().
 */
package com.galrelor.sdk.call;

import android.content.Context;

import com.galrelor.listener.sdk.login.SdkLoginCallback;
import com.galrelor.sdk.base.BaseSdk;
import com.galrelor.utils.WrapStringUtil;

public class LoginCallFilter extends CallFilter {

    private Context mContext;
    private BaseSdk mSdk;
    private SdkLoginCallback mCallback;

    public LoginCallFilter(Context context, BaseSdk sdk, SdkLoginCallback callback) {
        this.mContext = context;
        this.mSdk = sdk;
        this.mCallback = callback;
    }

    @Override
    protected void onCall() {
        mSdk.login(mContext, new SdkLoginCallback() {

            @Override
            public void onSuccess(Object extra) {
                // Each of the three branches calls back(); a result that skipped it would leave
                // the rule's earlier call() without a matching back().
                LoginCallFilter.this.back();
                if (mCallback != null) {
                    mCallback.onSuccess(extra);
                }
            }

            @Override
            public void onFailure(String msg) {
                LoginCallFilter.this.back();
                if (mCallback != null) {
                    mCallback.onFailure(msg);
                }
            }

            @Override
            public void onCancel() {
                LoginCallFilter.this.back();
                if (mCallback != null) {
                    mCallback.onCancel();
                }
            }
        });
    }

    @Override
    protected void onProcessing() {
        if (mCallback != null) {
            mCallback.onFailure(WrapStringUtil.getString("ej_msg_processing"));
        }
    }
}
