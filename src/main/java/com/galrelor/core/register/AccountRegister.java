/*
 * Builds the domestic account sign-up form with account, password, real name and ID number fields.
 * Part of a prompt becomes a red underlined link that asks the callback to switch to phone
 * sign-up. On submit, the trimmed values are validated in a fixed order and a visitor-binding
 * query runs. Its answer then goes, with the values, into the shared register request of
 * BaseAccountRegister.
 */
package com.galrelor.core.register;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrelor.common.BindVisitor;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ResUtil;
import com.galrelor.utils.ToastUtil;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.MultiDrawableEditText;

/**
 * 功能:通过账号注册的核心类
 */

public class AccountRegister extends BaseAccountRegister<AccountRegister.Callback> {
    /**
     * Needed because the base class field is private and typed only as the base interface, so
     * onToPhoneRegister can be reached only through this reference.
     */
    private Callback mCallback;

    private MultiDrawableEditText mAccountEt;
    private MultiDrawableEditText mPasswordEt;
    private MultiDrawableEditText mRealNameEt;
    private MultiDrawableEditText mIdNumberEt;
    private Button mRegisterBtn;

    public AccountRegister(Context context, Callback callback) {
        super(context, callback);
        this.mCallback = callback;
    }

    @Override
    public int getLayoutId() {
        return ResIdUtil.getLayoutId(mContext, "ej_view_account_register");
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mAccountEt = (MultiDrawableEditText) ResUtil.getView(view, mContext, "ej_account_register_account_et");
        mPasswordEt = (MultiDrawableEditText) ResUtil.getView(view, mContext, "ej_account_register_password_et");
        mRealNameEt = (MultiDrawableEditText) ResUtil.getView(view, mContext, "ej_account_register_real_name_et");
        mIdNumberEt = (MultiDrawableEditText) ResUtil.getView(view, mContext, "ej_account_register_id_number_et");
        mRegisterBtn = (Button) ResUtil.getView(view, mContext, "ej_account_register_submit_btn");
        TextView phoneRegisterTv = (TextView) ResUtil.getView(view, mContext, "ej_account_register_phone_register_tv");

        mAccountEt.preType(MultiDrawableEditText.PreType.TYPE_CLEAR);
        mPasswordEt.preType(MultiDrawableEditText.PreType.TYPE_PASSWORD_AND_CLEAR);
        mRealNameEt.preType(MultiDrawableEditText.PreType.TYPE_CLEAR);
        mIdNumberEt.preType(MultiDrawableEditText.PreType.TYPE_CLEAR);

        phoneRegisterTv.setText(getClickableSpan());
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        phoneRegisterTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds the prompt text and marks the first occurrence of the link string inside it. For
     * example, if the link text starts at index 12 and is 4 characters long, the underline, click
     * and red colour spans all cover 12 to 16. If the link string does not occur in the prompt,
     * the plain text is returned with no spans, and phone sign-up cannot be reached from it.
     */
    private SpannableString getClickableSpan() {
        String registerPhoneStr = mContext.getResources().getString(
                ResIdUtil.getStringId(mContext, "ej_account_register_phone_register"));
        String registerPhoneLinkStr = mContext.getResources().getString(
                ResIdUtil.getStringId(mContext, "ej_account_register_phone_register_link"));

        int indexStart = registerPhoneStr.indexOf(registerPhoneLinkStr);
        SpannableString spannableString = new SpannableString(registerPhoneStr);

        if (indexStart != -1) {
            int indexEnd = indexStart + registerPhoneLinkStr.length();
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
            spannableString.setSpan(new UnderlineSpan(), indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    mCallback.onToPhoneRegister();
                }
            }, indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(Color.RED), indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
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

    /**
     * Values are trimmed before validation, so surrounding spaces neither count toward length
     * limits nor reach the request. They are final because the anonymous callback below reads
     * them.
     */
    private void register() {
        final String userName = mAccountEt.getText().toString().trim();
        final String password = mPasswordEt.getText().toString().trim();
        final String realName = mRealNameEt.getText().toString().trim();
        final String idNumber = mIdNumberEt.getText().toString().trim();

        if (!checkInput(userName, password, realName, idNumber)) {
            return;
        }

        // The sign-up request is sent only from this callback, after the binding query answers,
        // and carries its result as isBindVisitor.
        BindVisitor.queryBind(mContext, new BindVisitor.Callback() {
            @Override
            public void onResult(boolean isBind) {
                register(userName, password, realName, idNumber, isBind);
            }
        });
    }

    /**
     * Returns at the first failing rule, so one toast is shown per submit. Emptiness is tested
     * before length, so an empty field gets the "not null" message. Account and password lengths
     * must be 6 to 18 inclusive: "abcde" (5) fails, "abcdef" (6) passes, and 19 characters fail.
     */
    private boolean checkInput(String userName, String password, String realName, String idNumber) {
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

        // Real name and ID number are only checked for being non-empty; their content and length
        // are not validated.
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.showToast(mContext, WrapStringUtil.getString("ej_msg_real_name_nonnull"));
            return false;
        }

        if (TextUtils.isEmpty(idNumber)) {
            ToastUtil.showToast(mContext, WrapStringUtil.getString("ej_msg_id_number_nonnull"));
            return false;
        }
        return true;
    }

    public interface Callback extends BaseAccountRegister.Callback {
        public void onToPhoneRegister();
    }
}
