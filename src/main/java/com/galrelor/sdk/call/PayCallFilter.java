/*
 * Runs a payment through the call filter. When the rule allows it, BaseSdk.pay gets the stored
 * PayParams and a wrapper callback; its success, failure and cancel branches each call back() and
 * then notify the caller's callback if present. When refused, the caller receives onFailure with
 * the processing message, and BaseSdk.pay is not reached.
 */
package com.galrelor.sdk.call;

import android.content.Context;

import com.galrelor.listener.sdk.pay.SdkPayCallback;
import com.galrelor.model.PayParams;
import com.galrelor.sdk.base.BaseSdk;
import com.galrelor.utils.WrapStringUtil;

public class PayCallFilter extends CallFilter {

    private Context mContext;
    private BaseSdk mSdk;
    private PayParams mParams;
    private SdkPayCallback mCallback;

    public PayCallFilter(Context context, BaseSdk sdk, PayParams params, SdkPayCallback callback) {
        this.mContext = context;
        this.mSdk = sdk;
        this.mParams = params;
        this.mCallback = callback;
    }

    @Override
    protected void onCall() {
        // mParams is passed on as given at construction, so each PayCallFilter carries one
        // payment's parameters.
        mSdk.pay(mContext, mParams, new SdkPayCallback() {

            @Override
            public void onSuccess() {
                PayCallFilter.this.back();
                if (mCallback != null) {
                    mCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(String msg) {
                PayCallFilter.this.back();
                if (mCallback != null) {
                    mCallback.onFailure(msg);
                }
            }

            @Override
            public void onCancel() {
                PayCallFilter.this.back();
                if (mCallback != null) {
                    mCallback.onCancel();
                }
            }
        });
    }

    @Override
    protected void onProcessing() {
        // This path skips back(), matching filtration, which calls call() only on the allowed
        // path.
        if (mCallback != null) {
            mCallback.onFailure(WrapStringUtil.getString("ej_msg_processing"));
        }
    }
}
