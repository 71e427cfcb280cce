/*
 * Phone registration form: the user first requests a verification code for a phone number, then
 * submits the phone number, code, real name and ID number. sendVerifyCode checks only the phone
 * field and calls getVerifyCode. On success it disables the code button and starts a countdown
 * that relabels the button on each tick and enables it again at zero. register trims and checks
 * all four fields, asks BindVisitor for a bind flag and passes that flag to phoneRegister. A
 * successful registration reports the login to the SDK callbacks and closes the activity, and a
 * text link adds the account registration fragment instead.
 */
package com.galrelor.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrelor.common.BindVisitor;
import com.galrelor.common.CountDownTimer;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListener;
import com.galrelor.listener.HttpRequestListenerHelper;
import com.galrelor.model.response.RequestResult;
import com.galrelor.sdk.OfficialSdk;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ResUtil;
import com.galrelor.utils.ToastUtil;
import com.galrelor.utils.WrapStringUtil;
import com.galrelor.widget.MultiDrawableEditText;

/**
 * @function:手机注册
 */
public class EjPhoneRegisterFragment extends EjBaseFragment implements View.OnClickListener {

    /**
     * Passed to CountDownTimer as its start value, and the button label shows the remaining count
     * on each tick.
     */
    public static final int SEND_VERIFY_CODE_TIME = 60; //发送验证码倒计时(s)

    // 控件
    private MultiDrawableEditText mPhoneEt;
    private MultiDrawableEditText mVerifyCodeEt;
    private Button mGetVerifyCodeBtn;
    private MultiDrawableEditText mRealNameEt;
    private MultiDrawableEditText mIdNumberEt;
    private TextView mAccountRegisterTv;
    private Button mSubmitBtn;

    // 倒计时模块
    private CountDownTimer mCountDownTimer;

    public static Fragment newInstance() {
        return new EjPhoneRegisterFragment();
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(getContext(), "ej_view_phone_register");
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mPhoneEt = ResUtil.getView(view, getContext(), "ej_phone_register_phone_et");
        mVerifyCodeEt = ResUtil.getView(view, getContext(), "ej_phone_register_verify_code_et");
        mGetVerifyCodeBtn = ResUtil.getView(view, getContext(), "ej_phone_register_get_verify_code_btn");
        mRealNameEt = ResUtil.getView(view, getContext(), "ej_phone_register_real_name_et");
        mIdNumberEt = ResUtil.getView(view, getContext(), "ej_phone_register_id_number_et");
        mAccountRegisterTv = ResUtil.getView(view, getContext(), "ej_phone_register_account_register_tv");
        mSubmitBtn = ResUtil.getView(view, getContext(), "ej_phone_register_submit_btn");

        initEvent();
    }

    private void initEvent() {
        mGetVerifyCodeBtn.setOnClickListener(this);
        mAccountRegisterTv.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // View ids are resolved by resource name at runtime, so they are not compile-time
        // constants and cannot be switch labels, which is why a chain of comparisons is used here.
        if (v.getId() == ResIdUtil.getViewId(getContext(), "ej_phone_register_get_verify_code_btn")) { //获取验证码
            sendVerifyCode();
        } else if (v.getId() == ResIdUtil.getViewId(getContext(), "ej_phone_register_account_register_tv")) { //账号注册
            addFragment(EjAccountRegisterFragment.newInstance());
        } else if (v.getId() == ResIdUtil.getViewId(getContext(), "ej_phone_register_submit_btn")) { //提交
            register();
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        String phone = mPhoneEt.getText().toString().trim();
        // The input has been trimmed, so whitespace-only input also counts as empty here and no
        // request is sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getContext(), WrapStringUtil.getString("ej_msg_phone_nonnull"));
            return;
        }
        CommonApiRequest.getDefault().getVerifyCode(getContext(), phone, new HttpRequestListener() {
            @Override
            public <T> void onResponse(RequestResult<T> result) {
                // The server message is shown whether the response reports success or failure, and
                // only success starts the countdown.
                ToastUtil.showToast(getContext(), result.getMsg());
                if (result.isResult()) {
                    sendVerifyCodeSucceed();
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(getContext(), msg);
            }
        });
    }

    /**
     * 发送验证码成功
     */
    private void sendVerifyCodeSucceed() {
        // The button is disabled first so that no second code request can start while the
        // countdown runs.
        mGetVerifyCodeBtn.setEnabled(false);
        // The timer and its callback are built once per fragment instance, and later successful
        // sends reuse the same timer by calling start again.
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(SEND_VERIFY_CODE_TIME, new CountDownTimer.TimeCallback() {
                @Override
                public void onClock(long time) {
                    mGetVerifyCodeBtn.setText(WrapStringUtil.getString("ej_phone_register_get_verify_code_2", time));
                    // At zero, the countdown label set just above is replaced by the normal label
                    // and the button can be clicked again.
                    if (time == 0) {
                        mGetVerifyCodeBtn.setEnabled(true);
                        mGetVerifyCodeBtn.setText(WrapStringUtil.getString("ej_phone_register_get_verify_code", time));
                    }
                }
            });
        }
        mCountDownTimer.start();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown drives this view's button; it ends with the view.
        if (mCountDownTimer != null) {
            mCountDownTimer.stop();
        }
    }

    /**
     * 手机注册
     */
    public void register() {
        final String phone = mPhoneEt.getText().toString().trim();
        final String verifyCode = mVerifyCodeEt.getText().toString().trim();
        final String realName = mRealNameEt.getText().toString().trim();
        final String idNumber = mIdNumberEt.getText().toString().trim();

        // Stops at the first empty field after showing its toast, so no bind query or registration
        // request is made.
        if (!checkInput(phone, verifyCode, realName, idNumber)) {
            return;
        }

        // The registration request is sent only after the bind query answers, and its isBind
        // result is passed on unchanged.
        BindVisitor.queryBind(getContext(), new BindVisitor.Callback() {
            @Override
            public void onResult(boolean isBind) {
                CommonApiRequest.getDefault().phoneRegister(getContext(), phone, verifyCode, realName, idNumber, isBind, new HttpRequestListenerHelper() {
                    @Override
                    public <T> void onSuccess(RequestResult<T> result) {
                        // 成功
                        OfficialSdk.getInstance().getSdkCallbacks().loginSuccess(result);

                        finishActivity();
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
        });
    }

    /**
     * 检验输入
     */
    private boolean checkInput(String phone, String verifyCode, String realName, String idNumber) {

        // Fields are checked in form order: phone, code, name, then ID number. Only the first
        // empty one is reported; for example, with both phone and name empty, only the phone
        // message appears.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getContext(), WrapStringUtil.getString("ej_msg_phone_nonnull"));
            return false;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showToast(getContext(), WrapStringUtil.getString("ej_msg_verify_code_nonnull"));
            return false;
        }

        if (TextUtils.isEmpty(realName)) {
            ToastUtil.showToast(getContext(), WrapStringUtil.getString("ej_msg_real_name_nonnull"));
            return false;
        }

        if (TextUtils.isEmpty(idNumber)) {
            ToastUtil.showToast(getContext(), WrapStringUtil.getString("ej_msg_id_number_nonnull"));
            return false;
        }
        return true;
    }

}
