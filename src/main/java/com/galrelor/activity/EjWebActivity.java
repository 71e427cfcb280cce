/*
 * Full-page activity that loads one URL, passed as an Intent extra, into a CommonWebView found in
 * its layout.
 */
package com.galrelor.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galrelor.utils.ResIdUtil;
import com.galrelor.widget.CommonWebView;

public class EjWebActivity extends EjBaseActivity {

    private static final String EXTRA_URL = "extra_url";
    protected CommonWebView mWebView;

    public static void startAction(Context context, String url) {
        // An empty or null URL starts nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        // NEW_TASK lets a non-Activity context start the page. SINGLE_TOP keeps an instance
        // already at the top from being stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_URL, url);
        intent.setClass(context, EjWebActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(this, "ej_activity_web_drawer");
    }

    @Override
    protected void initView() {
        super.initView();
        mWebView = (CommonWebView) findViewById(getWebViewId());
    }

    @Override
    protected void initData() {
        super.initData();
        // mWebView is assigned only in initView, so that must have run before this.
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    /**
     * Overridable so that a layout with another web view id can reuse this loading logic.
     */
    protected int getWebViewId() {
        return ResIdUtil.getViewId(this, "ej_web_view");
    }
}
