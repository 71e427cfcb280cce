/*
 * Hosts the account sign-up form and chooses its variant when created: AccountRegisterOversea when
 * AppConfig.isOverseas() is true, AccountRegister otherwise. The layout id, view setup and data
 * setup are delegated to the chosen object. Both variants route success to the SDK login callback
 * followed by finishing the activity, and failure to a toast.
 */
package com.galrelor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galrelor.config.AppConfig;
import com.galrelor.core.register.AccountRegister;
import com.galrelor.core.register.AccountRegisterOversea;
import com.galrelor.core.register.BaseAccountRegister;
import com.galrelor.model.response.RequestResult;
import com.galrelor.sdk.OfficialSdk;
import com.galrelor.utils.ToastUtil;

public class EjAccountRegisterFragment extends EjBaseFragment {

    /**
     * Set in onCreate. getLayoutId and the other hooks dereference it, so they must not run before
     * onCreate.
     */
    private BaseAccountRegister mAccountRegister;

    public static Fragment newInstance() {
        return new EjAccountRegisterFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.isOverseas()) {
            mAccountRegister = new AccountRegisterOversea(getContext(), new BaseAccountRegister.Callback() {
                @Override
                public void onRegisterSucceed(RequestResult data) {
                    registerSucceed(data);
                }

                @Override
                public void onRegisterFailed(String msg) {
                    registerFailed(msg);
                }
            });
        } else {
            mAccountRegister = new AccountRegister(getContext(), new AccountRegister.Callback() {
                @Override
                public void onToPhoneRegister() {
                    // Only the domestic variant can switch to phone sign-up, through the link in
                    // its form.
                    addFragment(EjPhoneRegisterFragment.newInstance());
                }

                @Override
                public void onRegisterSucceed(RequestResult data) {
                    registerSucceed(data);
                }

                @Override
                public void onRegisterFailed(String msg) {
                    registerFailed(msg);
                }
            });
        }
    }

    /**
     * A successful sign-up is reported to the SDK through loginSuccess, the same callback the
     * login screen uses.
     */
    private void registerSucceed(RequestResult data) {
        OfficialSdk.getInstance().getSdkCallbacks().loginSuccess(data);
        finishActivity();
    }

    private void registerFailed(String msg) {
        ToastUtil.showToast(getContext(), msg);
    }


    @Override
    protected int getLayoutId() {
        return mAccountRegister.getLayoutId();
    }

    @Override
    protected void initView(View view) {
        mAccountRegister.initView(view);
        // initEvent must follow initView, because the register object attaches its listener to the
        // button that initView looks up.
        mAccountRegister.initEvent();
    }

    @Override
    protected void initData() {
        mAccountRegister.initData();
    }
}
