/*
 * Shows the account last used to log in, lets the user pick another stored account from a
 * drop-down, and logs in with the chosen account's saved name and password. The base class calls
 * initView, which finds the views and wires their clicks, and then initData, which loads the last
 * login account into mCurrentAccount. Every handler and display method reads mCurrentAccount, so
 * the account picked in the popup drives the name label, the elapsed-time text, the icon and the
 * credentials sent at login. A successful login goes to the SDK callbacks and closes the activity.
 */
package com.galrelor.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrelor.account.AccountManager;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.AddUserListener;
import com.galrelor.listener.HttpRequestListenerHelper;
import com.galrelor.model.account.Account;
import com.galrelor.model.response.RequestResult;
import com.galrelor.sdk.OfficialSdk;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ResUtil;
import com.galrelor.utils.TimeUtil;
import com.galrelor.utils.ToastUtil;
import com.galrelor.widget.AccountListPopupWindow;

import java.util.Objects;

public class EjAccountSelectorFragment extends EjBaseFragment {
    private ViewGroup mAccountLayout;
    private ImageView mIconIv;
    private TextView mAccountTv;
    private TextView mLastTimeTv;
    private Button mLoginBtn;
    private TextView mOtherTv;

    /**
     * Account whose name, icon and credentials are on screen. It is set only by
     * updateCurrentAccount, and initData must have set it before any click handler or display
     * method reads it.
     */
    private Account mCurrentAccount;

    public static Fragment newInstance() {
        return new EjAccountSelectorFragment();
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(getActivity(),
                "ej_view_account_selector");
    }

    @Override
    protected void initView(View root) {
        // Views are looked up by resource name through ResUtil, and each cast assumes the named
        // view has the matching widget type.
        mAccountLayout = (ViewGroup) ResUtil.getView(root, getContext(), "ej_account_selector_account_rl");
        mIconIv = (ImageView) ResUtil.getView(root, getContext(), "ej_account_selector_icon_iv");
        mAccountTv = (TextView) ResUtil.getView(root, getContext(), "ej_account_selector_account_tv");
        mLastTimeTv = (TextView) ResUtil.getView(root, getContext(), "ej_account_selector_last_time_tv");
        mLoginBtn = (Button) ResUtil.getView(root, getContext(), "ej_account_selector_login_btn");
        mOtherTv = (TextView) ResUtil.getView(root, getContext(), "ej_account_selector_other_tv");

        // Listeners are wired only after every view field is assigned, because initEvent
        // dereferences them.
        initEvent();
    }

    protected void initEvent() {
        mAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountSelectorPopupWindow(mAccountLayout);
            }
        });

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        mOtherTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds the login form on top of this screen, filled in with the current account's
                // name and password.
                addFragment(EjLoginFragment.newInstance(mCurrentAccount.getUserName(), mCurrentAccount.getPassword()));
            }
        });
    }

    @Override
    protected void initData() {
        updateCurrentAccount(AccountManager.getDefault().getLastLoginAccount());
    }

    private void showAccountSelectorPopupWindow(View anchor) {
        // The popup is as wide as the anchor row and as tall as its content.
        AccountListPopupWindow window = new AccountListPopupWindow(getActivity(),
                anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The negative y offset of one anchor height moves the drop-down up, so it covers the
        // anchor row instead of opening below it.
        window.showAsDropDown(anchor, 0, -anchor.getHeight());
        window.setAddUserListener(new AddUserListener() {
            @Override
            public void execute() {
                // Adding a user replaces this screen with an empty login form, while the other
                // link adds a filled-in form on top.
                replaceFragment(new EjLoginFragment());
            }
        });
        window.setSelectAccountListener(new AccountListPopupWindow.SelectAccountListener() {
            @Override
            public void select(Account account) {
                updateCurrentAccount(account);
            }
        });
    }

    private void updateCurrentAccount(Account account) {
        // The account is stored first because both display helpers read the field rather than
        // taking a parameter.
        mCurrentAccount = account;

        mAccountTv.setText(mCurrentAccount.getUserName());

        showLoginInterval();
        showIconByUserType();
    }

    private void showLoginInterval() {
        long loginIntervalMillis = mCurrentAccount.getLastLoginIntervalMillis();
        int intervalTime;
        String lastLoginTimeText;
        // Uses the largest unit with a nonzero count, trying days, then hours, then minutes. A day
        // count of 0 and an hour count of 3 shows the hour text with 3. If all three counts are 0,
        // the just-now text is used. Each assignment inside a condition keeps the count for the
        // format argument.
        if ((intervalTime = TimeUtil.millisToDay(loginIntervalMillis)) > 0) {
            lastLoginTimeText = ResUtil.getString(getContext(), "ej_account_selector_last_time_day", intervalTime);
        } else if ((intervalTime = TimeUtil.millisToHour(loginIntervalMillis)) > 0) {
            lastLoginTimeText = ResUtil.getString(getContext(), "ej_account_selector_last_time_hour", intervalTime);
        } else if ((intervalTime = TimeUtil.millisToMinute(loginIntervalMillis)) > 0) {
            lastLoginTimeText = ResUtil.getString(getContext(), "ej_account_selector_last_time_minute", intervalTime);
        } else {
            lastLoginTimeText = ResUtil.getString(getContext(), "ej_account_selector_last_time_just_now");
        }

        mLastTimeTv.setText(lastLoginTimeText);
    }

    private void showIconByUserType() {
        // A user type that is not listed here leaves the icon as it was.
        switch (mCurrentAccount.getUserType()) {
            case VISITOR:
                mIconIv.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()),
                        ResIdUtil.getDrawableId(getActivity(), "ej_ic_quick_game")));
                break;
            case ACCOUNT:
                mIconIv.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()),
                        ResIdUtil.getDrawableId(getActivity(), "ej_ic_account_login")));
                break;
            case PHONE:
                mIconIv.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()),
                        ResIdUtil.getDrawableId(getActivity(), "ej_ic_phone_login")));
                break;
        }
    }

    private void login() {
        // Sends the current account's stored name and password, and the listener's methods handle
        // the outcome.
        CommonApiRequest.getDefault().accountLogin(getActivity(),
                mCurrentAccount.getUserName(),
                mCurrentAccount.getPassword(),
                new HttpRequestListenerHelper() {
                    @Override
                    public <T> void onSuccess(RequestResult<T> result) {
                        // Passes the server result to the SDK login callback before closing the
                        // host activity.
                        OfficialSdk.getInstance().getSdkCallbacks().loginSuccess(result);
                        finishActivity();
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.showToast(getActivity(), msg);
                        // A refused phone account asks for its password on the phone login step.
                        if (mCurrentAccount.getUserType() == Account.UserType.PHONE) {
                            addFragment(EjPhoneLoginPwdFragment.newInstance(mCurrentAccount.getUserName()));
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // An error only shows its message and leaves this screen open, unlike a
                        // refused phone account.
                        ToastUtil.showToast(getActivity(), msg);
                    }
                });
    }
}
