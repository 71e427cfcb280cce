/*
 * Wraps an SdkExitCallback and forwards failure and cancel; onSuccess is abstract, so the wrapped
 * callback hears of a success only if the subclass passes it on.
 */
package com.galrelor.listener.sdk.exit;

import com.galrelor.listener.sdk.AbsSdkCallback;

public abstract class SdkExitSucceedCallback extends AbsSdkCallback<SdkExitCallback> implements SdkExitCallback {
    public SdkExitSucceedCallback(SdkExitCallback callback) {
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
