/*
 * Wraps an SdkShareCallback, forwarding success and cancel while onFailure stays abstract for the
 * subclass.
 */
package com.galrelor.listener.sdk.share;

import com.galrelor.listener.sdk.AbsSdkCallback;

public abstract class SdkShareFailedCallback extends AbsSdkCallback<SdkShareCallback> implements SdkShareCallback {
    public SdkShareFailedCallback(SdkShareCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess() {
        // Nothing is forwarded when no wrapped callback was given.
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
