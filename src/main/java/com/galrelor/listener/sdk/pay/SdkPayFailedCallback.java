/*
 * Wraps an SdkPayCallback, forwarding success and cancel to it when one is present, while the
 * subclass must implement onFailure.
 */
package com.galrelor.listener.sdk.pay;

import com.galrelor.listener.sdk.AbsSdkCallback;

public abstract class SdkPayFailedCallback extends AbsSdkCallback<SdkPayCallback> implements SdkPayCallback {
    public SdkPayFailedCallback(SdkPayCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess() {
        // A null wrapped callback makes this a no-op.
        if(mCallback != null){
            mCallback.onSuccess();
        }
    }

    @Override
    public void onCancel() {
        if(mCallback != null){
            mCallback.onCancel();
        }
    }
}
