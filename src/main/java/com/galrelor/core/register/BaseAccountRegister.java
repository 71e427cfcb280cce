/*
 * Shared base for account sign-up forms. Subclasses supply a layout id and optional view, data and
 * event setup hooks, then call register, which sends the account sign-up request and reports the
 * outcome to the callback given at construction. The type parameter lets a subclass require a
 * callback with extra methods.
 */
package com.galrelor.core.register;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListenerHelper;
import com.galrelor.model.response.RequestResult;

public abstract class BaseAccountRegister<T extends BaseAccountRegister.Callback> {

    private T mCallback;

    protected Context mContext;

    public BaseAccountRegister(@NonNull Context context, @NonNull T callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    public abstract int getLayoutId();

    public void initView(View view) {}

    public void initData() {}

    public void initEvent() {}

    /**
     * Both onFailure and onError go to onRegisterFailed, so the callback receives the message
     * without knowing which of the two occurred.
     */
    protected void register(String userName, String password, String realName, String idNumber, boolean isBindVisitor) {
        CommonApiRequest.getDefault().accountRegister(mContext, userName, password, realName, idNumber, isBindVisitor, new HttpRequestListenerHelper() {
            @Override
            public <M> void onSuccess(RequestResult<M> data) {
                mCallback.onRegisterSucceed(data);
            }

            @Override
            public void onFailure(String msg) {
                mCallback.onRegisterFailed(msg);
            }

            @Override
            public void onError(String msg) {
                mCallback.onRegisterFailed(msg);
            }
        });
    }

    public interface Callback {
        public void onRegisterSucceed(RequestResult data);

        public void onRegisterFailed(String msg);
    }
}
