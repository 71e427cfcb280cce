/*
 * Account-and-password login view that fills in the saved credentials and sends its clicks to the
 * shared login logic in BaseLogin. The layout comes from getLayoutId() and is passed to
 * initView(), which must run before any click arrives. The click handler tells views apart by
 * comparing ids looked up by resource name. It then starts an account login, a visitor login after
 * a confirmation dialog, or asks the Callback to switch to the forgot-password or register view.
 */
package com.galrelor.core.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ResUtil;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.CommonDialog;
import com.galrelor.widget.MultiDrawableEditText;

import java.util.Objects;

public class AccountLogin extends BaseLogin<AccountLogin.Callback> implements View.OnClickListener {

    private MultiDrawableEditText mAccountEt;
    private MultiDrawableEditText mPasswordEt;
    private TextView mForgetPassTv;
    private Button mLoginBtn;

    private ViewGroup mQuickGameLayout;
    private ViewGroup mRegisterLayout;
    private TextView mQuickGameTv;
    private TextView mRegisterTv;

    /**
     * These two fields hold the prefill values only; a login reads whatever is currently typed in
     * the fields.
     */
    private String userName;
    private String password;

    /**
     * Kept here with the subclass's own Callback type, because BaseLogin's reference is private;
     * it is the same object passed to super.
     */
    private Callback mCallback;

    public AccountLogin(@NonNull Context context, String userName,
                        String password, @NonNull Callback callback) {
        super(context, callback);
        this.userName = userName;
        this.password = password;
        mCallback = callback;
    }

    @Override
    public int getLayoutId() {
        // Throws NullPointerException if this is built with a null context, despite the NonNull
        // annotation.
        return ResIdUtil.getLayoutId(Objects.requireNonNull(mContext), "ej_view_login");
    }

    @Override
    public void initView(View view) {
        mAccountEt = ResUtil.getView(view, mContext, "ej_login_account_et");
        mPasswordEt = ResUtil.getView(view, mContext, "ej_login_account_password_et");
        mForgetPassTv = ResUtil.getView(view, mContext,
                "ej_login_account_forget_password_tv");
        mLoginBtn = ResUtil.getView(view, mContext, "ej_login_account_login_btn");
        mQuickGameLayout = ResUtil.getView(view, mContext, "ej_login_method_quick_game_rl");
        mRegisterLayout = ResUtil.getView(view, mContext, "ej_login_method_register_rl");

        mQuickGameTv = ResUtil.getView(view, mContext, "ej_login_method_quick_game_tv");
        mRegisterTv = ResUtil.getView(view, mContext, "ej_login_method_register_tv");

        initIconView();
        mAccountEt.preType(MultiDrawableEditText.PreType.TYPE_CLEAR);
        mPasswordEt.preType(MultiDrawableEditText.PreType.TYPE_PASSWORD_AND_CLEAR);
        // A null or empty value leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(userName)) {
            mAccountEt.setText(userName);
        }
        if (!TextUtils.isEmpty(password)) {
            mPasswordEt.setText(password);
        }
        // Listeners are attached last, after every view has been looked up, so initEvent never
        // sees an unset field.
        initEvent();
    }

    /**
     * Both icons are sized from the same dimension resource. Bounds must be set explicitly,
     * because setCompoundDrawables uses the drawable's own bounds rather than its intrinsic size.
     */
    private void initIconView() {
        int iconWidth = mContext.getResources().getDimensionPixelOffset(
                ResIdUtil.getDimenId(mContext, "dp_25"));
        int iconHeight = mContext.getResources().getDimensionPixelOffset(
                ResIdUtil.getDimenId(mContext, "dp_25"));
        Drawable drawable = ContextCompat.getDrawable(Objects.requireNonNull(mContext),
                ResIdUtil.getDrawableId(mContext, "ej_ic_quick_game"));
        drawable.setBounds(0, 0, iconWidth, iconHeight);
        mQuickGameTv.setCompoundDrawables(drawable, null, null, null);
        drawable = ContextCompat.getDrawable(mContext, ResIdUtil.getDrawableId(mContext,
                "ej_ic_register"));
        drawable.setBounds(0, 0, iconWidth, iconHeight);
        mRegisterTv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 初始化事件
     */
    public void initEvent() {
        mForgetPassTv.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mQuickGameLayout.setOnClickListener(this);
        mRegisterLayout.setOnClickListener(this);
    }

    /**
     * Each click looks up the ids again by name and tests them in order; a view matching none of
     * them is ignored.
     */
    @Override
    public void onClick(View v) {
        final String userName, password;
        if (v.getId() == ResIdUtil.getViewId(mContext, "ej_login_account_forget_password_tv")) {
            mCallback.onToForgetPass();
        } else if (v.getId() == ResIdUtil.getViewId(mContext, "ej_login_account_login_btn")) {
            // Trimming turns a whitespace-only entry into an empty string, which login() then
            // rejects with a toast.
            userName = mAccountEt.getText().toString().trim();
            password = mPasswordEt.getText().toString().trim();
            login(userName, password);
        } else if (v.getId() == ResIdUtil.getViewId(mContext, "ej_login_method_quick_game_rl")) {
            // Visitor login starts only after the user confirms; touching outside the dialog
            // dismisses it without logging in.
            new CommonDialog.Builder(mContext)
                    .setMessage(WrapStringUtil.getString("ej_msg_quick_game_reminder"))
                    .setPositiveButton(WrapStringUtil.getString("ej_text_confirm"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    visitor();
                                }
                            }).setCanceledOnTouchOutside(true).build().show();
        } else if (v.getId() == ResIdUtil.getViewId(mContext, "ej_login_method_register_rl")) {
            mCallback.onToRegister();
        }
    }

    /**
     * Navigation hooks added on top of the base login callbacks; the implementer is expected to
     * switch to the requested view.
     */
    public interface Callback extends BaseLogin.Callback {
        void onToForgetPass();

        void onToRegister();
    }
}
