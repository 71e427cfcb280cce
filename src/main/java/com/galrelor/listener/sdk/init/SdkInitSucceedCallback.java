/*
 * Wraps an SdkInitCallback, forwarding failure messages to it when one is present, while the
 * subclass must implement onSuccess itself.
 */
package com.galrelor.listener.sdk.init;

import com.galrelor.listener.sdk.AbsSdkCallback;

public abstract class SdkInitSucceedCallback extends AbsSdkCallback<SdkInitCallback> implements SdkInitCallback {
    public SdkInitSucceedCallback(SdkInitCallback callback) {
        super(callback);
    }

    @Override
    public void onFailure(String msg) {
        if(mCallback != null){
            mCallback.onFailure(msg);
        }
    }
}
