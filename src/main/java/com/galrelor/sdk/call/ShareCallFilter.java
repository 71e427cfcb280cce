/*
 * Runs a share through the call filter. An allowed call passes the stored ShareInfo to
 * BaseSdk.share with a wrapper callback; each success, failure or cancel result first calls back()
 * and then notifies the caller's callback when one was given. A refused call only reports
 * onFailure with the processing message.
 */
package com.galrelor.sdk.call;

import android.content.Context;

import com.galrelor.listener.sdk.share.SdkShareCallback;
import com.galrelor.model.ShareInfo;
import com.galrelor.sdk.base.BaseSdk;
import com.galrelor.utils.WrapStringUtil;

public class ShareCallFilter extends CallFilter {

    private Context mContext;
    private BaseSdk mSdk;
    private ShareInfo mShareInfo;
    private SdkShareCallback mCallback;

    public ShareCallFilter(Context context, BaseSdk sdk, ShareInfo shareInfo, SdkShareCallback callback) {
        this.mContext = context;
        this.mSdk = sdk;
        this.mShareInfo = shareInfo;
        this.mCallback = callback;
    }

    @Override
    protected void onCall() {
        mSdk.share(mContext, mShareInfo, new SdkShareCallback() {

            @Override
            public void onSuccess() {
                // back() comes first, so it has run before the caller's code runs, even if that
                // code throws.
                ShareCallFilter.this.back();
                if (mCallback != null) {
                    mCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(String msg) {
                ShareCallFilter.this.back();
                if (mCallback != null) {
                    mCallback.onFailure(msg);
                }
            }

            @Override
            public void onCancel() {
                ShareCallFilter.this.back();
                if (mCallback != null) {
                    mCallback.onCancel();
                }
            }
        });
    }

    @Override
    protected void onProcessing() {
        // There is no back() here, because filtration calls call() only when the rule allows the
        // call.
        if (mCallback != null) {
            mCallback.onFailure(WrapStringUtil.getString("ej_msg_processing"));
        }
    }
}
