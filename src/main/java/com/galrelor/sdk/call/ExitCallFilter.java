/*
 * Runs the SDK exit flow through the call filter. When the rule allows it, BaseSdk.exit gets a
 * wrapper callback that releases the rule via back() and then forwards the outcome to the caller's
 * callback, if one was given. When the call is refused, the caller only gets onFailure with the
 * processing message.
 */
package com.galrelor.sdk.call;

import android.content.Context;

import com.galrelor.listener.sdk.exit.SdkExitCallback;
import com.galrelor.sdk.base.BaseSdk;
import com.galrelor.utils.WrapStringUtil;

public class ExitCallFilter extends CallFilter {

    private Context mContext;
    private BaseSdk mSdk;
    private SdkExitCallback mCallback;

    public ExitCallFilter(Context context, BaseSdk sdk, SdkExitCallback callback) {
        this.mContext = context;
        this.mSdk = sdk;
        this.mCallback = callback;
    }

    @Override
    protected void onCall() {
        mSdk.exit(mContext, new SdkExitCallback() {

            @Override
            public void onSuccess(boolean isChannelExit) {
                // back() runs before forwarding, so the rule has seen it before the caller's
                // callback runs, including when that callback throws or starts another exit.
                ExitCallFilter.this.back();
                if (mCallback != null) {
                    mCallback.onSuccess(isChannelExit);
                }
            }

            @Override
            public void onFailure(String msg) {
                ExitCallFilter.this.back();
                if (mCallback != null) {
                    mCallback.onFailure(msg);
                }
            }

            @Override
            public void onCancel() {
                ExitCallFilter.this.back();
                if (mCallback != null) {
                    mCallback.onCancel();
                }
            }
        });
    }

    @Override
    protected void onProcessing() {
        if (mCallback != null) {
            mCallback.onFailure(WrapStringUtil.getString("ej_msg_processing"));
        }
    }
}
