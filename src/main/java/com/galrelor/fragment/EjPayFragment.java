/*
 * Payment screen that shows the paying account, the order amount and customer-service contacts,
 * and lists the pay types from the cached pay configuration in a grid. initData reads the
 * PayParams from the host activity's intent extras and the config from PayRequester, and without a
 * config the payment fails at once. Tapping a grid item picks one of three paths by its pay char:
 * a platform confirmation screen, an SMS payment request, or a general pay request whose returned
 * URL opens in a web payment fragment. Failures go to the SDK's payFailure callback and close the
 * activity, and closing the screen reports payCancel.
 */
package com.galrelor.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galrelor.adapter.PayModeListAdapter;
import com.galrelor.config.AppConfig;
import com.galrelor.core.PayRequester;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListener;
import com.galrelor.listener.HttpRequestListenerHelper;
import com.galrelor.listener.OnItemClickListener;
import com.galrelor.model.PayParams;
import com.galrelor.model.response.OrderInfo;
import com.galrelor.model.response.PayConfig;
import com.galrelor.model.response.PayType;
import com.galrelor.model.response.RequestResult;
import com.galrelor.sdk.OfficialSdk;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.WrapStringUtil;

import java.util.List;
import java.util.Objects;

public class EjPayFragment extends EjBaseFragment implements OnItemClickListener {
    private TextView mAccountTv;
    private TextView mOrderAmountTv;
    private GridView mPayModeGv;
    private TextView mCustomerServiceQq;
    private TextView mCustomerServicePhone;

    /**
     * Created with the fragment, so initEvent can attach this fragment as its item listener before
     * initData gives it data.
     */
    private PayModeListAdapter mAdapter = new PayModeListAdapter();

    private PayParams mPayParams;
    private PayConfig mPayConfig;

    public static Fragment newInstance() {
        return new EjPayFragment();
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(Objects.requireNonNull(getActivity()),
                "ej_view_pay");
    }

    @Override
    protected void initView(View root) {
        mAccountTv = root.findViewById(ResIdUtil.getViewId(Objects.requireNonNull(getActivity()),
                "ej_pay_account_tv"));
        mOrderAmountTv = root.findViewById(ResIdUtil.getViewId(getActivity(),
                "ej_pay_order_amount_tv"));
        mPayModeGv = root.findViewById(ResIdUtil.getViewId(getActivity(), "ej_pay_mode_gv"));
        mCustomerServiceQq = root.findViewById(ResIdUtil.getViewId(getActivity(), "ej_pay_cs_qq_tv"));
        mCustomerServicePhone = root.findViewById(ResIdUtil.getViewId(getActivity(), "ej_pay_cs_phone_tv"));

        initEvent();
    }

    protected void initEvent() {
        mAdapter.setOnItemClickListener(this);
    }

    private void toWebPay(String url) {
        replaceFragment(EjPayWebFragment.newInstance(url));
    }

    @Override
    protected void initData() {
        // Without an intent nothing is loaded and the grid stays empty.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // Objects.requireNonNull throws if the intent carries no extras at all.
            mPayParams = Objects.requireNonNull(intent.getExtras()).getParcelable("extra_pay_params");

            mPayConfig = PayRequester.getInstance().getPayConfig();
            // Without a config the SDK is told the payment failed, and the activity closes before
            // any view is filled.
            if (mPayConfig == null) {
                payFailure(WrapStringUtil.getString("ej_msg_get_pay_config_failed"));
                return;
            }

            String userName =  AppConfig.getUserName();
            // Falls back to the uid when no user name is stored, so the account line shows the uid
            // instead.
            if(TextUtils.isEmpty(userName)) {
                userName = AppConfig.getUid();
            }

            mAccountTv.setText(getString(ResIdUtil.getStringId(getActivity(), "ej_pay_account"), userName));
            mOrderAmountTv.setText(getAmountSpannableString(getString(ResIdUtil.getStringId(getActivity(), "ej_pay_order_amount"), mPayParams.amount)));
            mCustomerServiceQq.setText(getString(ResIdUtil.getStringId(getActivity(), "ej_pay_cs_qq"), AppConfig.getCustomerServiceQq()));
            mCustomerServicePhone.setText(getString(ResIdUtil.getStringId(getActivity(), "ej_pay_cs_phone"), AppConfig.getCustomerServicePhone()));

            List<PayType> payTypes = mPayConfig.getPayList();
            mAdapter.setData(payTypes);
            // With fewer than 3 pay types there is one column per type, so 2 types give 2 columns.
            // With 3 or more in landscape there are 3 columns. With 3 or more in portrait the
            // layout's own column count is kept.
            if (payTypes.size() < 3) {
                mPayModeGv.setNumColumns(payTypes.size());
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {    // 横屏
                mPayModeGv.setNumColumns(3);
            }
            mPayModeGv.setAdapter(mAdapter);
        }
    }

    private SpannableString getAmountSpannableString(String amountStr) {
        SpannableString amountSpannable = new SpannableString(amountStr);

        // Colours the text red from the first currency marker to the end. For example, with the
        // marker at index 5 of a 9-character string, indexes 5 to 8 turn red. Without a marker the
        // text stays plain.
        int indexStart = amountStr.indexOf(WrapStringUtil.getString("ej_char_money"));
        if (indexStart > -1) {
            ForegroundColorSpan spanColor = new ForegroundColorSpan(Color.RED);
            amountSpannable.setSpan(spanColor, indexStart, amountStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return amountSpannable;
    }

    private void payFailure(String msg) {
        OfficialSdk.getInstance().getSdkCallbacks().payFailure(msg);
        finishActivity();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions index straight into getPayList, the same list given to the adapter in
        // initData.
        PayType payType = mPayConfig.getPayList().get(position);

        if ("platform".equals(payType.getPayChar())) {
            platformPay();
        } else if ("smspay".equals(payType.getPayChar())) {
            smsPay();
        } else {
            pay(payType.getPayChar());
        }
    }

    private void pay(String payMode) {
        CommonApiRequest.getDefault().commonPay(getActivity(), mPayParams, payMode, new HttpRequestListenerHelper() {
            @Override
            public <T> void onSuccess(RequestResult<T> result) {
                OrderInfo orderInfo = (OrderInfo) result.getData();
                // The cast assumes the general pay request returns OrderInfo, whose pay URL
                // replaces this screen with the web payment page.
                toWebPay(orderInfo.getPayUrl());
            }

            @Override
            public void onFailure(String msg) {
                payFailure(msg);
            }

            @Override
            public void onError(String msg) {
                payFailure(msg);
            }
        });
    }

    private void platformPay() {
        replaceFragment(EjPlatformConfirmFragment.newInstance());
    }

    private void smsPay() {
        // Unlike the other pay modes, this listener receives the raw result, and an accepted
        // result triggers no action here.
        CommonApiRequest.getDefault().smsPay(getActivity(), mPayParams, new HttpRequestListener() {
            @Override
            public <T> void onResponse(RequestResult<T> result) {
                // A refusal ends as the other pay modes' failures do.
                if (!result.isResult()) {
                    payFailure(result.getMsg());
                }
            }

            @Override
            public void onError(String msg) {
                payFailure(msg);
            }
        });
    }

    @Override
    public boolean onActivityClose() {
        // Closing the pay screen through this hook reports a cancel to the SDK before allowing the
        // close.
        OfficialSdk.getInstance().getSdkCallbacks().payCancel();
        return super.onActivityClose();
    }
}
