/*
 * Wraps an SdkLoginCallback, forwarding success and cancel while onFailure stays abstract, so the
 * wrapped callback gets failures only through the subclass.
 */
package com.galrelor.listener.sdk.login;

import com.galrelor.listener.sdk.AbsSdkCallback;

public abstract class SdkLoginFailedCallback extends AbsSdkCallback<SdkLoginCallback> implements SdkLoginCallback {
    public SdkLoginFailedCallback(SdkLoginCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(Object sdkTicket) {
        // The null check lets the wrapper be built without an inner callback.
        if(mCallback != null){
            mCallback.onSuccess(sdkTicket);
        }
    }

    @Override
    public void onCancel() {
        if(mCallback != null){
            mCallback.onCancel();
        }
    }
}
