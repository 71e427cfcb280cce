/*
 * Keeps at most one login, pay and share callback at a time and turns result codes into calls on
 * them. Setting a callback replaces the previous one, and callbacks are never cleared after a
 * result, so a later result of the same kind reaches the same callback again. The named helpers
 * such as loginSuccess or payFailure are thin wrappers over result.
 */
package com.galrelor.sdk;

import com.galrelor.common.EJYXApi;
import com.galrelor.listener.sdk.login.SdkLoginCallback;
import com.galrelor.listener.sdk.pay.SdkPayCallback;
import com.galrelor.listener.sdk.share.SdkShareCallback;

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

    /**
     * Only the login and pay callbacks can be read back; there is no getter for the share
     * callback.
     */
    public SdkLoginCallback getLoginCallback() {
        return mLoginCallback;
    }

    public SdkPayCallback getPayCallback() {
        return mPayCallback;
    }

    /**
     * Dispatches by code. If the matching callback is null the result is dropped, and a code
     * outside the nine handled here does nothing. Failure messages go through
     * String.valueOf(Object), so payFailure(null) reaches onFailure as the four-letter text
     * "null", not a null reference.
     */
    public void result(int resultCode, Object obj) {
        switch (resultCode) {
            case EJYXApi.ResultCode.LOGIN_SUCCESS:
                if (mLoginCallback != null) {
                    mLoginCallback.onSuccess(obj);
                }
                break;
            case EJYXApi.ResultCode.LOGIN_FAILURE:
                if (mLoginCallback != null) {
                    mLoginCallback.onFailure(String.valueOf(obj));
                }
                break;
            case EJYXApi.ResultCode.LOGIN_CANCEL:
                if (mLoginCallback != null) {
                    mLoginCallback.onCancel();
                }
                break;
            case EJYXApi.ResultCode.PAY_SUCCESS:
                if (mPayCallback != null) {
                    mPayCallback.onSuccess();
                }
                break;
            case EJYXApi.ResultCode.PAY_FAILURE:
                if (mPayCallback != null) {
                    mPayCallback.onFailure(String.valueOf(obj));
                }
                break;
            case EJYXApi.ResultCode.PAY_CANCEL:
                if (mPayCallback != null) {
                    mPayCallback.onCancel();
                }
                break;
            case EJYXApi.ResultCode.SHARE_SUCCESS:
                if (mShareCallback != null) {
                    mShareCallback.onSuccess();
                }
                break;
            case EJYXApi.ResultCode.SHARE_FAILURE:
                if (mShareCallback != null) {
                    mShareCallback.onFailure(String.valueOf(obj));
                }
                break;
            case EJYXApi.ResultCode.SHARE_CANCEL:
                if (mShareCallback != null) {
                    mShareCallback.onCancel();
                }
                break;
        }
    }

    /**
     * obj is passed to onSuccess unchanged; OfficialSdk.autoLogin passes a RequestResult here.
     */
    public void loginSuccess(Object obj) {
        result(EJYXApi.ResultCode.LOGIN_SUCCESS, obj);
    }

    /**
     * Takes any Object; result turns it into its String.valueOf text before it reaches onFailure.
     */
    public void loginFailure(Object obj) {
        result(EJYXApi.ResultCode.LOGIN_FAILURE, obj);
    }

    public void loginCancel() {
        result(EJYXApi.ResultCode.LOGIN_CANCEL, null);
    }

    public void paySuccess() {
        result(EJYXApi.ResultCode.PAY_SUCCESS, null);
    }

    public void payFailure(String msg) {
        result(EJYXApi.ResultCode.PAY_FAILURE, msg);
    }

    public void payCancel() {
        result(EJYXApi.ResultCode.PAY_CANCEL, null);
    }

    public void shareSuccess() {
        result(EJYXApi.ResultCode.SHARE_SUCCESS, null);
    }

    public void shareFailure(String msg) {
        result(EJYXApi.ResultCode.SHARE_FAILURE, msg);
    }

    public void shareCancel() {
        result(EJYXApi.ResultCode.SHARE_CANCEL, null);
    }
}
