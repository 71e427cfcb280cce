package com.galrelor.sdk;

import com.galrelor.listener.sdk.login.SdkLoginCallback;
import com.galrelor.listener.sdk.pay.SdkPayCallback;
import com.galrelor.listener.sdk.share.SdkShareCallback;

/**
 * Holds at most one listener per flow, and each setter replaces the previous one. A result for a
 * flow with no listener is dropped.
 */
public class SdkCallbacks {
    private SdkLoginCallback mLoginCallback;
    private SdkPayCallback mPayCallback;
    private SdkShareCallback mShareCallback;

    public SdkCallbacks() {
    }

    public void setLoginCallback(SdkLoginCallback loginCallback) {
        mLoginCallback = loginCallback;
    }

    public void setPayCallback(SdkPayCallback payCallback) {
        mPayCallback = payCallback;
    }

    public void setShareCallback(SdkShareCallback shareCallback) {
        mShareCallback = shareCallback;
    }

    public SdkLoginCallback getLoginCallback() {
        return mLoginCallback;
    }

    public SdkPayCallback getPayCallback() {
        return mPayCallback;
    }

    /**
     * The tens digit picks the flow (1 login, 2 pay, 4 share). The units digit picks the outcome
     * (0 success, 1 failure, 2 cancel), so 21 is a pay failure. Unknown codes are ignored. Failure
     * payloads go through String.valueOf, so a null payload arrives as "null".
     */
    public void result(int resultCode, Object obj) {
        switch (resultCode) {
            case 10:
                if (mLoginCallback != null) {
                    mLoginCallback.onSuccess(obj);
                }
                break;
            case 11:
                if (mLoginCallback != null) {
                    mLoginCallback.onFailure(String.valueOf(obj));
                }
                break;
            case 12:
                if (mLoginCallback != null) {
                    mLoginCallback.onCancel();
                }
                break;
            case 20:
                if (mPayCallback != null) {
                    mPayCallback.onSuccess();
                }
                break;
            case 21:
                if (mPayCallback != null) {
                    mPayCallback.onFailure(String.valueOf(obj));
                }
                break;
            case 22:
                if (mPayCallback != null) {
                    mPayCallback.onCancel();
                }
                break;
            case 40:
                if (mShareCallback != null) {
                    mShareCallback.onSuccess();
                }
                break;
            case 41:
                if (mShareCallback != null) {
                    mShareCallback.onFailure(String.valueOf(obj));
                }
                break;
            case 42:
                if (mShareCallback != null) {
                    mShareCallback.onCancel();
                }
                break;
        }
    }

    /**
     * The login result object reaches the listener unchanged.
     */
    public void loginSuccess(Object obj) {
        result(10, obj);
    }

    public void loginFailure(Object obj) {
        result(11, obj);
    }

    public void loginCancel() {
        result(12, null);
    }

    public void paySuccess() {
        result(20, null);
    }

    public void payFailure(String msg) {
        result(21, msg);
    }

    public void payCancel() {
        result(22, null);
    }

    public void shareSuccess() {
        result(40, null);
    }

    public void shareFailure(String msg) {
        result(41, msg);
    }

    public void shareCancel() {
        result(42, null);
    }
}
