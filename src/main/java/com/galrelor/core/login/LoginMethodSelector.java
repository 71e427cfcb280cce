/*
 * Login entry view that offers a quick visitor login or a switch to the account login view. It
 * also embeds an extra login fragment into a container when OfficialSdk provides one. initView
 * finds the two buttons first, then adds the extra fragment, sets the icons and attaches the
 * listeners, because the icon and listener steps use the found buttons.
 */
package com.galrelor.core.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.galrelor.fragment.EjBaseFragment;
import com.galrelor.sdk.OfficialSdk;
import com.galrelor.utils.ResIdUtil;

import java.util.Objects;

public class LoginMethodSelector extends BaseLogin<LoginMethodSelector.Callback> {

    /**
     * Used only to place the optional extra login fragment.
     */
    private FragmentManager mFragmentManager;

    private Callback mCallback;

    private TextView mQuickGameBtn;
    private TextView mAccountLoginBtn;

    public LoginMethodSelector(Context context, FragmentManager fragmentManager, Callback callback) {
        super(context, callback);
        this.mFragmentManager = fragmentManager;
        this.mCallback = callback;
    }

    @Override
    public int getLayoutId() {
        return ResIdUtil.getLayoutId(Objects.requireNonNull(mContext), "ej_view_login_method_selector");
    }

    @Override
    public void initView(View view) {
        mQuickGameBtn = view.findViewById(ResIdUtil.getViewId(mContext,
                "ej_login_method_quick_game_btn"));
        mAccountLoginBtn = view.findViewById(ResIdUtil.getViewId(mContext,
                "ej_login_method_account_login_btn"));
        setExtraView();
        initIconsView();
        initEvent();
    }

    /**
     * Adds the fragment only when OfficialSdk returns an ExtraView with a non-null fragment and
     * the container holds no fragment yet. The container check stops initView, if it runs again,
     * from stacking a second copy.
     */
    private void setExtraView() {
        OfficialSdk.ExtraView extraView = OfficialSdk.getInstance().getExtraView();
        if (extraView != null) {
            EjBaseFragment ejBaseFragment = extraView.getOtherLoginFragment();
            if (ejBaseFragment != null && mFragmentManager.findFragmentById(
                    ResIdUtil.getViewId(mContext, "ej_container_other_login")) == null) {
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.add(ResIdUtil.getViewId(mContext, "ej_container_other_login"), ejBaseFragment);
                ft.commit();
            }
        }
    }

    /**
     * Same sizing as the account login icons: both sides use one dimension resource, with bounds
     * set by hand for setCompoundDrawables.
     */
    private void initIconsView() {
        int iconWidth = mContext.getResources().getDimensionPixelOffset(
                ResIdUtil.getDimenId(mContext, "dp_25"));
        int iconHeight = mContext.getResources().getDimensionPixelOffset(
                ResIdUtil.getDimenId(mContext, "dp_25"));
        Drawable drawable = ContextCompat.getDrawable(Objects.requireNonNull(mContext),
                ResIdUtil.getDrawableId(mContext, "ej_ic_quick_game"));
        drawable.setBounds(0, 0, iconWidth, iconHeight);
        mQuickGameBtn.setCompoundDrawables(drawable, null, null, null);
        drawable = ContextCompat.getDrawable(mContext, ResIdUtil.getDrawableId(mContext,
                "ej_ic_account_login"));
        drawable.setBounds(0, 0, iconWidth, iconHeight);
        mAccountLoginBtn.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 初始化事件
     */
    public void initEvent() {

        // Unlike AccountLogin, this starts the visitor login right away, without a confirmation
        // dialog.
        mQuickGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                visitor();
            }
        });

        // Switching to account login is left to the callback, which owns the view change.
        mAccountLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.onToAccountLogin();
            }
        });
    }

    public interface Callback extends BaseLogin.Callback {
        void onToAccountLogin();
    }
}
