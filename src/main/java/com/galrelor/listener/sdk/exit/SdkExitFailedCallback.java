/*
 * Wraps an SdkExitCallback, passing success and cancel through but leaving onFailure abstract, so
 * the subclass alone decides what a failure does.
 */
package com.galrelor.listener.sdk.exit;

import com.galrelor.listener.sdk.AbsSdkCallback;

public abstract class SdkExitFailedCallback extends AbsSdkCallback<SdkExitCallback> implements SdkExitCallback {
    public SdkExitFailedCallback(SdkExitCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(boolean isChannelExit) {
        // Forwarding is skipped when no wrapped callback was given.
        if(mCallback != null){
            mCallback.onSuccess(isChannelExit);
        }
    }

    @Override
    public void onCancel() {
        if(mCallback != null){
            mCallback.onCancel();
        }
    }
}
