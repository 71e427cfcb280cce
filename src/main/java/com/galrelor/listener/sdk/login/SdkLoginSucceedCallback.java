/*
 * Wraps an SdkLoginCallback, forwarding failure and cancel; onSuccess is abstract, so the subclass
 * receives the SDK object and decides whether to pass it on.
 */
package com.galrelor.listener.sdk.login;

import com.galrelor.listener.sdk.AbsSdkCallback;

public abstract class SdkLoginSucceedCallback extends AbsSdkCallback<SdkLoginCallback> implements SdkLoginCallback {
    public SdkLoginSucceedCallback(SdkLoginCallback callback) {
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
