/*
 * Wraps an SdkExitCallback, forwarding success and failure to it while leaving onCancel abstract
 * for the subclass to handle.
 */
package com.galrelor.listener.sdk.exit;

import com.galrelor.listener.sdk.AbsSdkCallback;

public abstract class SdkExitCanceledCallback extends AbsSdkCallback<SdkExitCallback> implements SdkExitCallback {
    public SdkExitCanceledCallback(SdkExitCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(boolean isChannelExit) {
        // A null wrapped callback turns the forwarded events into no-ops.
        if(mCallback != null){
            mCallback.onSuccess(isChannelExit);
        }
    }

    @Override
    public void onFailure(String msg) {
        if(mCallback != null){
            mCallback.onFailure(msg);
        }
    }
}
