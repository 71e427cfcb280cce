/*
 * Login screen that hands its layout, views and behaviour to a BaseLogin built in initArgs. It
 * uses a LoginMethodSelector when AppConfig.isOverseas() is true, and otherwise an AccountLogin
 * given the name and password from the arguments. The fragment only turns the delegate's callbacks
 * into navigation: adding registration or account-login fragments, opening the forgot-password
 * page in a web drawer, or reporting a successful login to the SDK and closing the activity.
 */
package com.galrelor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galrelor.config.AppConfig;
import com.galrelor.core.login.AccountLogin;
import com.galrelor.core.login.BaseLogin;
import com.galrelor.core.login.LoginMethodSelector;
import com.galrelor.model.response.RequestResult;
import com.galrelor.sdk.OfficialSdk;

public class EjLoginFragment extends EjBaseFragment {
    /**
     * Bundle keys shared by newInstance(String, String) and initArgs.
     */
    public static final String KEY_USER_NAME = "key_user_name";
    public static final String KEY_PASSWORD = "key_password";

    private BaseLogin mLogin;

    /**
     * These stay null when the fragment is made through the no-argument newInstance, and only the
     * AccountLogin branch uses them.
     */
    private String userName;
    private String password;

    public static Fragment newInstance() {
        return new EjLoginFragment();
    }

    public static Fragment newInstance(String userName, String password) {
        Fragment fragment = new EjLoginFragment();
        Bundle args = new Bundle();
        args.putString(KEY_USER_NAME, userName);
        args.putString(KEY_PASSWORD, password);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean initArgs(Bundle bundle) {
        // Missing arguments are allowed, and the fields then stay null.
        if (bundle != null) {
            userName = bundle.getString(KEY_USER_NAME);
            password = bundle.getString(KEY_PASSWORD);
        }

        // mLogin must be built here. The base class calls initArgs before getLayoutId,
        // initView and initData, and all three use mLogin.
        if (AppConfig.isOverseas()) {
            // This branch does not use the name and password read above, and its delegate offers a
            // route to the separate account login screen.
            mLogin = new LoginMethodSelector(getActivity(), getChildFragmentManager(),
                    new LoginMethodSelector.Callback() {
                        @Override
                        public void onToAccountLogin() {
                            toAccountLogin();
                        }

                        @Override
                        public void onLoginSuccess(RequestResult result) {
                            loginSuccess(result);
                        }

                        @Override
                        public void onRealNameRegister() {
                            addFragment(EjPhoneRegisterFragment.newInstance());
                        }
                    });
        } else {
            // The credentials read from the arguments, or nulls, are handed to AccountLogin.
            mLogin = new AccountLogin(getActivity(), userName, password,
                    new AccountLogin.Callback() {
                        @Override
                        public void onLoginSuccess(RequestResult result) {
                            EjLoginFragment.this.loginSuccess(result);
                        }

                        @Override
                        public void onRealNameRegister() {
                            addFragment(EjPhoneRegisterFragment.newInstance());
                        }

                        @Override
                        public void onToForgetPass() {
                            startDrawerWebView(AppConfig.getDrawerForegetPwUrl());
                        }

                        @Override
                        public void onToRegister() {
                            addFragment(EjPhoneRegisterFragment.newInstance());
                        }
                    });
        }

        // Always true, so the base class never throws for this fragment.
        return true;
    }

    @Override
    protected void initView(View root) {
        mLogin.initView(root);
    }

    @Override
    protected int getLayoutId() {
        return mLogin.getLayoutId();
    }

    @Override
    protected void initData() {
        mLogin.initData();
    }

    private void loginSuccess(RequestResult result) {
        // Reports to the SDK before finishing, while the fragment is still attached.
        OfficialSdk.getInstance().getSdkCallbacks().loginSuccess(result);
        finishActivity();
    }

    private void toAccountLogin() {
        addFragment(EjAccountLoginFragment.newInstance());
    }
}
