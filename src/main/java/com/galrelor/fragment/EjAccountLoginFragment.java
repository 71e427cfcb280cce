/*
 * Shows the account login screen. It prefills the fields from the last logged-in account or from a
 * phone number passed as an argument, and links to the sign-up fragment and to a forgot-password
 * web page. The button sends the login request. On success the result is handed to the SDK
 * callbacks and the hosting activity is finished; on failure or error the returned message is
 * shown as a toast.
 */
package com.galrelor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrelor.Handler.Run;
import com.galrelor.Handler.runnable.Action;
import com.galrelor.account.AccountManager;
import com.galrelor.config.AppConfig;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListenerHelper;
import com.galrelor.model.account.Account;
import com.galrelor.model.response.RequestResult;
import com.galrelor.sdk.OfficialSdk;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ResUtil;
import com.galrelor.utils.ToastUtil;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.MultiDrawableEditText;

public class EjAccountLoginFragment extends EjBaseFragment {
    /**
     * Argument key for the phone number that newInstance(String) stores and initData reads back.
     */
    private static final String KEY_PHONE_NUM = "key_phone_num";
    private MultiDrawableEditText mAccountEt;
    private MultiDrawableEditText mPasswordEt;
    private Button mLoginBtn;
    private TextView mRegisterTv;
    private TextView mForgetPassword;

    public static Fragment newInstance() {
        return new EjAccountLoginFragment();
    }

    /**
     * The phone number travels in the fragment arguments so that initData can place it in the
     * account field.
     */
    public static Fragment newInstance(String phoneNum) {
        Bundle args = new Bundle();
        args.putString(KEY_PHONE_NUM, phoneNum);
        Fragment fragment = new EjAccountLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(getActivity(), "ej_view_account_login");
    }

    @Override
    protected void initView(View view) {
        mAccountEt = (MultiDrawableEditText) ResUtil.getView(view, getContext(), "ej_login_account_et");
        mPasswordEt = (MultiDrawableEditText) ResUtil.getView(view, getContext(), "ej_login_account_password_et");
        mLoginBtn = (Button) ResUtil.getView(view, getContext(), "ej_login_account_login_btn");
        mRegisterTv = (TextView) ResUtil.getView(view, getContext(), "ej_login_account_register_tv");
        mForgetPassword = (TextView) ResUtil.getView(view, getContext(), "ej_login_account_forget_password_tv");

        mAccountEt.preType(MultiDrawableEditText.PreType.TYPE_CLEAR);
        mPasswordEt.preType(MultiDrawableEditText.PreType.TYPE_PASSWORD_AND_CLEAR);
        autoInputAccount();
        // Listeners are attached here, after every view has been looked up, because initEvent
        // dereferences those fields.
        initEvent();
    }

    /**
     * Fills both the account and password fields from the last stored login, and leaves them
     * untouched when no account has been saved.
     */
    private void autoInputAccount() {
        Account account = AccountManager.getDefault().getLastLoginAccount();
        if (account != null) {
            mAccountEt.setText(account.getUserName());
            mPasswordEt.setText(account.getPassword());
        }
    }

    /**
     * Not an override; called once from initView.
     */
    protected void initEvent() {
        mRegisterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFragment(EjAccountRegisterFragment.newInstance());
            }
        });

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(mAccountEt.getText().toString().trim(), mPasswordEt.getText().toString().trim());
            }
        });

        mForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDrawerWebView(AppConfig.getDrawerForegetPwUrl());
            }
        });
    }

    /**
     * Arguments are null when the fragment was made with newInstance(), so nothing changes. If
     * this runs after initView, the phone number replaces any user name filled by
     * autoInputAccount.
     */
    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            String phoneNum = args.getString(KEY_PHONE_NUM);
            mAccountEt.setText(phoneNum);
        }
    }

    /**
     * Unlike sign-up, login checks only that both values are non-empty; no length limits are
     * applied here.
     */
    private void login(String userName, String password) {
        if (!checkInput(userName, password)) {
            return;
        }
        CommonApiRequest.getDefault().accountLogin(getActivity(), userName, password, new HttpRequestListenerHelper() {
            @Override
            public <T> void onSuccess(final RequestResult<T> requestResult) {
                // The success work is wrapped in an Action and handed to Run.onUiAsync rather than
                // run directly in this listener.
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        OfficialSdk.getInstance().getSdkCallbacks().loginSuccess(requestResult);
                        finishActivity();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.showToast(getContext(), msg);

            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(getContext(), msg);
            }
        });
    }

    /**
     * Shows one toast for the first empty value, testing the account before the password.
     */
    private boolean checkInput(String userName, String password) {
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast(getActivity(), WrapStringUtil.getString("ej_msg_account_is_not_null"));
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(getActivity(), WrapStringUtil.getString("ej_msg_pwd_is_not_null"));
            return false;
        }
        return true;
    }

}
