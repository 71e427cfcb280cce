/*
 * Runs SDK initialization through the call filter. An allowed call goes to BaseSdk.init with a
 * wrapper callback; its onSuccess and onFailure each call back() and then forward to the caller's
 * callback when it is non-null. A refused call reports onFailure with the processing message.
 */
package com.galrelor.sdk.call;

import android.content.Context;

import com.galrelor.listener.sdk.init.SdkInitCallback;
import com.galrelor.sdk.base.BaseSdk;
import com.galrelor.utils.WrapStringUtil;

public class InitCallFilter extends CallFilter {

    private Context mContext;
    private BaseSdk mSdk;
    private SdkInitCallback mCallback;

    public InitCallFilter(Context context, BaseSdk sdk, SdkInitCallback callback) {
        this.mContext = context;
        this.mSdk = sdk;
        this.mCallback = callback;
    }

    @Override
    protected void onCall() {
        mSdk.init(mContext, new SdkInitCallback() {

            @Override
            public void onSuccess() {
                InitCallFilter.this.back();
                if (mCallback != null) {
                    mCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(String msg) {
                InitCallFilter.this.back();
                if (mCallback != null) {
                    mCallback.onFailure(msg);
                }
            }
        });
    }

    @Override
    protected void onProcessing() {
        // A refused call never reaches BaseSdk.init and never calls back(), since filtration
        // skipped call() for it.
        if (mCallback != null) {
            mCallback.onFailure(WrapStringUtil.getString("ej_msg_processing"));
        }
    }
}
