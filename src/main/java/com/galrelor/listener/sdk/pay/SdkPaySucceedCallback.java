/*
 * Wraps an SdkPayCallback, forwarding failure and cancel to it when one is present; the subclass
 * must implement onSuccess and pass it on if needed.
 */
package com.galrelor.listener.sdk.pay;

import com.galrelor.listener.sdk.AbsSdkCallback;

public abstract class SdkPaySucceedCallback extends AbsSdkCallback<SdkPayCallback> implements SdkPayCallback {
    public SdkPaySucceedCallback(SdkPayCallback callback) {
        super(callback);
    }

    @Override
    public void onFailure(String msg) {
        if(mCallback != null){
            mCallback.onFailure(msg);
        }
    }

    @Override
    public void onCancel() {
        if(mCallback != null){
            mCallback.onCancel();
        }
    }
}
