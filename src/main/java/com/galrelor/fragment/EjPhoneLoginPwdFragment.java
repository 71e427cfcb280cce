/*
 * Password login step for a phone number passed in through the fragment arguments. initData shows
 * the number in a message, and the login button sends it with the typed password through
 * CommonApiRequest.phoneLogin. The request listener turns each outcome into a message code plus
 * payload and hands both, with mHandler, to sendMessage. PhoneLoginPwdHandler routes each code to
 * the PhoneLoginPwdCallback built in initEvent, which closes the activity on success or shows a
 * toast on failure. initEvent runs from initView, so the handler exists before any click can start
 * a request.
 */
package com.galrelor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListener;
import com.galrelor.model.response.LoginInfo;
import com.galrelor.model.response.RequestResult;
import com.galrelor.sdk.OfficialSdk;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ToastUtil;
import com.galrelor.widget.MultiDrawableEditText;

public class EjPhoneLoginPwdFragment extends EjBaseFragment {

    private static final String KEY_PHONE_NUM = "key_phone_num";

    private static final int HANDLER_LOGIN_SUCCESS = 0;
    private static final int HANDLER_LOGIN_FAILURE = 1;

    private TextView mMessageTv;
    private MultiDrawableEditText mEditText;
    private Button mLoginBtn;

    private String mPhoneNum;

    private PhoneLoginPwdHandler mHandler;

    /**
     * Stores the number under KEY_PHONE_NUM so that initData can read it back after the fragment
     * is created.
     */
    public static Fragment newInstance(String phoneNum) {
        Fragment fragment = new EjPhoneLoginPwdFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PHONE_NUM, phoneNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(getActivity(), "ej_view_login_phone_pwd");
    }

    @Override
    protected void initView(View view) {
        mMessageTv = view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_login_phone_pwd_msg_tv"));
        mEditText = view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_login_phone_pwd_et"));
        mLoginBtn = view.findViewById(ResIdUtil.getViewId(getActivity(), "ej_login_phone_pwd_login_btn"));

        mEditText.preType(MultiDrawableEditText.PreType.TYPE_PASSWORD_AND_CLEAR);

        initEvent();
    }

    protected void initEvent() {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // A Handler built without a Looper argument is bound to the Looper of the thread that
        // constructs it, so handleMessage and the callback below run on that thread.
        mHandler = new PhoneLoginPwdHandler(new PhoneLoginPwdCallback() {
            @Override
            public void onLoginSuccess(LoginInfo result) {
                finishActivity();
            }

            @Override
            public void onLoginFailure(String msg) {
                ToastUtil.showToast(getActivity(), msg);
            }
        });
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        // Without arguments mPhoneNum stays null and the message text is not set; initData relies
        // on mMessageTv having been bound by initView.
        if (args != null) {
            mPhoneNum = args.getString(KEY_PHONE_NUM);
            // The string resource, looked up by name at runtime, is used as a format with the
            // phone number as its argument.
            mMessageTv.setText(getString(ResIdUtil.getStringId(getActivity(), "ej_login_phone_pwd_msg"), mPhoneNum));
        }
    }

    private void login() {
        CommonApiRequest.getDefault().phoneLogin(getActivity(), mPhoneNum, mEditText.getText().toString(), new HttpRequestListener() {
            @Override
            public <T> void onResponse(RequestResult<T> result) {
                // The SDK callbacks are told of the login before the success message is queued, so
                // loginSuccess is reported before the activity is closed.
                if (result.isResult()) {
                    OfficialSdk.getInstance().getSdkCallbacks().loginSuccess(result);
                    // handleMessage casts this payload to LoginInfo, so on the success path
                    // result.getData() must be a LoginInfo.
                    sendMessage(HANDLER_LOGIN_SUCCESS, result.getData(), mHandler);
                } else {
                    sendMessage(HANDLER_LOGIN_FAILURE, result.getMsg(), mHandler);
                }
            }

            @Override
            public void onError(String msg) {
                sendMessage(HANDLER_LOGIN_FAILURE, msg, mHandler);
            }
        });
    }

    private interface PhoneLoginPwdCallback {
        void onLoginSuccess(LoginInfo result);

        void onLoginFailure(String msg);
    }

    private static class PhoneLoginPwdHandler extends Handler {

        private PhoneLoginPwdCallback mCallback;

        public PhoneLoginPwdHandler(@NonNull PhoneLoginPwdCallback callback) {
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes other than the two constants fall through the switch and are ignored.
            switch (msg.what) {
                case HANDLER_LOGIN_SUCCESS:
                    mCallback.onLoginSuccess((LoginInfo) msg.obj);
                    break;
                case HANDLER_LOGIN_FAILURE:
                    mCallback.onLoginFailure((String) msg.obj);
                    break;
            }
        }
    }


}
