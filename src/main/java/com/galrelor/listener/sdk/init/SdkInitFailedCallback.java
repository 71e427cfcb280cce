/*
 * Wraps an SdkInitCallback, forwarding success to it when one is present and leaving onFailure
 * abstract for the subclass to implement.
 */
package com.galrelor.listener.sdk.init;

import com.galrelor.listener.sdk.AbsSdkCallback;

public abstract class SdkInitFailedCallback extends AbsSdkCallback<SdkInitCallback> implements SdkInitCallback {
    public SdkInitFailedCallback(SdkInitCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess() {
        if(mCallback != null){
            mCallback.onSuccess();
        }
    }
}
