/*
 * Wraps an SdkLoginCallback, forwarding the success object and the failure message unchanged, and
 * leaves onCancel abstract for the subclass.
 */
package com.galrelor.listener.sdk.login;

import com.galrelor.listener.sdk.AbsSdkCallback;

public abstract class SdkLoginCanceledCallback extends AbsSdkCallback<SdkLoginCallback> implements SdkLoginCallback {
    public SdkLoginCanceledCallback(SdkLoginCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(Object sdkTicket) {
        // With no wrapped callback the event is simply dropped.
        if(mCallback != null){
            mCallback.onSuccess(sdkTicket);
        }
    }

    @Override
    public void onFailure(String msg) {
        if(mCallback != null){
            mCallback.onFailure(msg);
        }
    }
}
