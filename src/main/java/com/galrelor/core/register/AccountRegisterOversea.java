/*
 * Builds the overseas account sign-up form, which asks only for an account and a password. The
 * submit button applies the same emptiness and 6-to-18 length rules as the domestic form. It then
 * sends the shared register request with empty real name and ID number and isBindVisitor set to
 * false, without querying visitor binding first.
 */
package com.galrelor.core.register;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ResUtil;
import com.galrelor.utils.ToastUtil;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.MultiDrawableEditText;

/**
 * 功能:通过账号注册的核心类
 */

public class AccountRegisterOversea extends BaseAccountRegister<BaseAccountRegister.Callback> {

    private MultiDrawableEditText mAccountEt;
    private MultiDrawableEditText mPasswordEt;
    private Button mRegisterBtn;

    /**
     * Callback here resolves to the interface inherited from BaseAccountRegister, so no phone
     * sign-up hook is required.
     */
    public AccountRegisterOversea(Context context, Callback callback) {
        super(context, callback);
    }

    @Override
    public int getLayoutId() {
        return ResIdUtil.getLayoutId(mContext, "ej_view_account_register_oversea");
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mAccountEt = (MultiDrawableEditText) ResUtil.getView(view, mContext, "ej_account_register_account_et");
        mPasswordEt = (MultiDrawableEditText) ResUtil.getView(view, mContext, "ej_account_register_password_et");
        mRegisterBtn = (Button) ResUtil.getView(view, mContext, "ej_account_register_submit_btn");

        mAccountEt.preType(MultiDrawableEditText.PreType.TYPE_CLEAR);
        mPasswordEt.preType(MultiDrawableEditText.PreType.TYPE_PASSWORD_AND_CLEAR);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        final String userName = mAccountEt.getText().toString().trim();
        final String password = mPasswordEt.getText().toString().trim();

        if (!checkInput(userName, password)) {
            return;
        }

        // No binding query is made here, so the request goes out right after validation. The two
        // empty strings fill the real name and ID number parameters the shared request expects.
        register(userName, password, "", "", false);
    }

    /**
     * Stops at the first failing rule: empty account, empty password, account length outside 6 to
     * 18, then password length outside 6 to 18. After trimming, "12345" fails on length while
     * "123456" passes.
     */
    private boolean checkInput(String userName, String password) {
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast(mContext, WrapStringUtil.getString("ej_msg_account_is_not_null"));
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(mContext, WrapStringUtil.getString("ej_msg_pwd_is_not_null"));
            return false;
        }

        int userNameLength = userName.length();
        if (userNameLength < 6 || userNameLength > 18) {
            ToastUtil.showToast(mContext, WrapStringUtil.getString("ej_user_name_length_error"));
            return false;
        }

        int passwordLength = password.length();
        if (passwordLength < 6 || passwordLength > 18) {
            ToastUtil.showToast(mContext, WrapStringUtil.getString("ej_password_length_error"));
            return false;
        }
        return true;
    }
}
