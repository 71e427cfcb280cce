/*
 * Abstract base for the login views. It holds the context and a typed callback and runs the
 * account and visitor login requests through CommonApiRequest. Successful results go to
 * callback.onLoginSuccess, while failures and network errors are shown as toasts. A visitor
 * account that requires real-name registration is sent to onRealNameRegister instead of being
 * reported as logged in. Subclasses supply the layout id and can override the initView and
 * initData hooks, which do nothing here.
 */
package com.galrelor.core.login;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListenerHelper;
import com.galrelor.model.response.LoginInfo;
import com.galrelor.model.response.RequestResult;
import com.galrelor.utils.ToastUtil;
import com.galrelor.utils.WrapStringUtil;

public abstract class BaseLogin<T extends BaseLogin.Callback> {

    protected Context mContext;
    private T mCallback;

    public BaseLogin(@NonNull Context context, @NonNull T callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    public void initView(View view) {
    }

    public void initData() {
    }

    public abstract int getLayoutId();

    protected void visitor() {
        CommonApiRequest.getDefault().getVisitorAccount(mContext, new HttpRequestListenerHelper() {
            @Override
            public <M> void onSuccess(RequestResult<M> data) {
                // The cast assumes the visitor response carries a LoginInfo; a different data type
                // would throw ClassCastException here.
                LoginInfo loginInfo = (LoginInfo) data.getData();
                // A visitor that requires real-name registration gets a toast and the registration
                // callback, and no login success is reported.
                if (loginInfo.isMustRealName()) {
                    ToastUtil.showToast(mContext, WrapStringUtil.getString("ej_msg_experience_end"));
                    mCallback.onRealNameRegister();
                } else {
                    loginSucceed(data);
                }
            }

            @Override
            public void onFailure(String msg) {
                loginFailed(msg);
            }

            @Override
            public void onError(String msg) {
                loginFailed(msg);
            }
        });
    }

    /**
     * Checks the input before any network call; a null or empty value shows a toast and returns.
     * The account is checked first, so when both are empty only the account message appears.
     */
    protected void login(String userName, String password) {
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast(mContext, WrapStringUtil.getString("ej_msg_account_is_not_null"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(mContext, WrapStringUtil.getString("ej_msg_pwd_is_not_null"));
            return;
        }
        CommonApiRequest.getDefault().accountLogin(mContext, userName, password,
                new HttpRequestListenerHelper() {
                    @Override
                    public <M> void onSuccess(RequestResult<M> data) {
                        loginSucceed(data);
                    }

                    @Override
                    public void onFailure(String msg) {
                        loginFailed(msg);
                    }

                    @Override
                    public void onError(String msg) {
                        loginFailed(msg);
                    }
                });
    }

    /**
     * Protected so a subclass can change what happens after a successful login.
     */
    protected void loginSucceed(RequestResult result) {
        mCallback.onLoginSuccess(result);
    }

    protected void loginFailed(String msg) {
        ToastUtil.showToast(mContext, msg);
    }

    public interface Callback {

        void onLoginSuccess(RequestResult result);

        void onRealNameRegister();
    }
}
