/*
 * Runs the first step of a payment. It fetches the pay configuration from the server, keeps it for
 * getPayConfig, then opens the payment screen with the caller's parameters. A failed response or a
 * request error dismisses the progress dialog and reports through the official SDK's payFailure
 * callback.
 */
package com.galrelor.core;

import android.content.Context;

import com.galrelor.activity.EjPayActivity;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListener;
import com.galrelor.model.PayParams;
import com.galrelor.model.response.PayConfig;
import com.galrelor.model.response.RequestResult;
import com.galrelor.sdk.OfficialSdk;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.CommonProgressDialog;

/**
 * 支付请求控制
 */
public class PayRequester {
    /**
     * Holds the last config fetched successfully; null until the first success, and later failures
     * do not overwrite it.
     */
    private PayConfig mPayConfig;
    private CommonProgressDialog mProgressDialog;

    private static class Holder {
        private static final PayRequester INSTANCE = new PayRequester();
    }

    public static PayRequester getInstance() {
        return Holder.INSTANCE;
    }

    private PayRequester() {
    }

    public void startPay(final Context context, final PayParams payParams) {
        // 创建进度提示框
        mProgressDialog = new CommonProgressDialog.Builder(context)
                .setMessage(WrapStringUtil.getString("ej_msg_creating_order"))
                .setCanceledOnTouchOutside(false)
                .create();

        CommonApiRequest.getDefault().getPayConfig(context, new HttpRequestListener() {
            @Override
            public <T> void onResponse(RequestResult<T> result) {
                if (result.isResult()) {
                    dismissProgressDialog();
                    // 获取支付配置
                    mPayConfig = (PayConfig) result.getData();
                    // 开始支付
                    EjPayActivity.startAction(context, payParams);
                } else {
                    payFailure(result.getMsg());
                }
            }

            @Override
            public void onError(String msg) {
                payFailure(msg);
            }
        });
    }

    private void payFailure(String msg) {
        dismissProgressDialog();
        // 支付失败
        OfficialSdk.getInstance().getSdkCallbacks().payFailure(msg);
    }

    private void dismissProgressDialog() {
        // Does nothing when the dialog is null or not showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public PayConfig getPayConfig() {
        return mPayConfig;
    }
}
