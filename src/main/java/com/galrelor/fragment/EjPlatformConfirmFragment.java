/*
 * Confirmation page for paying with platform currency. initData reads PayParams from the hosting
 * activity's intent extras and the balance from PayRequester's PayConfig, then fills the three
 * labels. The confirm button disables itself and sends the PayParams to platformPay. Success
 * reports paySuccess and closes the activity. Code 204 opens the platform payment URL in a view
 * intent and leaves the page open, and any other failure reports payFailure and closes the
 * activity. Closing the activity through onActivityClose reports payCancel.
 */
package com.galrelor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrelor.config.AppConfig;
import com.galrelor.core.PayRequester;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListener;
import com.galrelor.model.PayParams;
import com.galrelor.model.response.PayConfig;
import com.galrelor.model.response.RequestResult;
import com.galrelor.sdk.OfficialSdk;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ResUtil;
import com.galrelor.utils.ToastUtil;
import com.galrelor.utils.WrapStringUtil;

import java.util.Objects;

/**
 * @function:平台币确认界面
 */
public class EjPlatformConfirmFragment extends EjBaseFragment {

    // 控件
    private TextView mPlatformMoneyTv;
    private TextView mProductNameTv;
    private TextView mAmountTv;
    private Button mConfirmBtn;

    /**
     * Set in initData from the activity intent, and platformPay sends it unchanged.
     */
    private PayParams mPayParams;

    public static Fragment newInstance() {
        return new EjPlatformConfirmFragment();
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(getContext(), "ej_view_platform_confirm");
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mPlatformMoneyTv = ResUtil.getView(view, getContext(), "ej_platform_confirm_money_tv");
        mProductNameTv = ResUtil.getView(view, getContext(), "ej_platform_confirm_product_name_tv");
        mAmountTv = ResUtil.getView(view, getContext(), "ej_platform_confirm_amount_tv");
        mConfirmBtn = ResUtil.getView(view, getContext(), "ej_platform_confirm_btn");

        mAmountTv.getPaint().setFakeBoldText(true);

        initEvent();
    }

    private void initEvent() {
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                platformPay();
                // 设置不可点击
                mConfirmBtn.setEnabled(false);
            }
        });
    }

    /**
     * 平台币支付
     */
    private void platformPay() {
        CommonApiRequest.getDefault().platformPay(getContext(), mPayParams, new HttpRequestListener() {
            @Override
            public <T> void onResponse(RequestResult<T> result) {
                if (result.isResult()) { //成功
                    OfficialSdk.getInstance().getSdkCallbacks().paySuccess();
                    finishActivity();
                } else {
                    // Unlike the other failures, this path neither reports payFailure nor closes
                    // the activity, so the user can come back and confirm again.
                    if (result.getCode() == 204) { //204:去联运平台充值
                        ToastUtil.showToast(getContext(), result.getMsg());
                        goPayToPlatform(AppConfig.getPlatformPayUrl());
                    } else { //失败
                        payFailure(result.getMsg());
                    }
                    mConfirmBtn.setEnabled(true);
                }
            }

            @Override
            public void onError(String msg) {
                payFailure(msg);
                mConfirmBtn.setEnabled(true);
            }
        });
    }


    /**
     * 打开H5平台支付
     */
    private void goPayToPlatform(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Activity activity = getActivity();
        // The intent is started only while the fragment is still attached to an activity.
        if (activity != null) {
            getActivity().startActivity(intent);
        }
    }

    /**
     * 支付失败
     */
    private void payFailure(String msg) {
        // The failure is reported to the SDK callbacks before the activity is closed.
        OfficialSdk.getInstance().getSdkCallbacks().payFailure(msg);
        finishActivity();
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // requireNonNull throws NullPointerException when the intent has no extras, and the
            // key must match the one the caller used to store the PayParams.
            mPayParams = (PayParams) Objects.requireNonNull(intent.getExtras()).getParcelable("extra_pay_params");
            PayConfig payConfig = PayRequester.getInstance().getPayConfig();
            mPlatformMoneyTv.setText(WrapStringUtil.getString("ej_text_platform_money", payConfig.getPlatformMoney()));
            mProductNameTv.setText(mPayParams.name);
            mAmountTv.setText(WrapStringUtil.getString("ej_text_platform_amount", mPayParams.amount));
        }
    }

    @Override
    public boolean onActivityClose() {
        // The cancel is reported before the base close handling runs, and the base result is
        // returned unchanged.
        OfficialSdk.getInstance().getSdkCallbacks().payCancel();
        return super.onActivityClose();
    }
}
