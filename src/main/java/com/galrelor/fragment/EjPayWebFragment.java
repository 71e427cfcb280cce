package com.galrelor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galrelor.sdk.OfficialSdk;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.widget.CommonWebView;

import java.util.Objects;

/**
 * Shows the order's payment page. Leaving it asks the server for the order status, which decides
 * between pay success and pay failure.
 */
public class EjPayWebFragment extends EjBaseFragment {

    private static final String KEY_URL = "key_url";

    private CommonWebView mWebView;

    public static Fragment newInstance(String url) {
        EjPayWebFragment fragment = new EjPayWebFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(getContext(), "ej_view_pay_web");
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mWebView = view.findViewById(ResIdUtil.getViewId(getContext(), "ej_web_view"));
    }

    @Override
    protected void initData() {
        super.initData();
        // requireNonNull throws when the fragment was not built through newInstance.
        mWebView.loadUrl(Objects.requireNonNull(getArguments()).getString(KEY_URL));
    }

    /**
     * The page may have been paid or not, so instead of payCancel the order status from the server
     * gives the pay result.
     */
    @Override
    public boolean onActivityClose() {
        OfficialSdk.getInstance().queryOrderStatus();
        return super.onActivityClose();
    }
}
