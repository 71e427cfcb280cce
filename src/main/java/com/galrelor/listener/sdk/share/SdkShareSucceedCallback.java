/*
 * Wraps an SdkShareCallback, forwarding failure and cancel; the subclass must implement onSuccess,
 * and the wrapped callback hears of a success only through it.
 */
package com.galrelor.listener.sdk.share;

import com.galrelor.listener.sdk.AbsSdkCallback;

public abstract class SdkShareSucceedCallback extends AbsSdkCallback<SdkShareCallback> implements SdkShareCallback {
    public SdkShareSucceedCallback(SdkShareCallback callback) {
        super(callback);
    }

    @Override
    public void onFailure(String msg) {
        // Skipped when the wrapper holds no inner callback.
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
