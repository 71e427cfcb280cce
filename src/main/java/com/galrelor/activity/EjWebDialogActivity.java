/*
 * Dialog-style activity that loads a URL into a CommonWebView and shows its back control only
 * while the web view has history to go back to. A static reference to the live instance lets
 * close() dismiss it from anywhere through onClose.
 */
package com.galrelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.galrelor.utils.ResIdUtil;
import com.galrelor.widget.CommonWebView;

public class EjWebDialogActivity extends EjCommonDialogActivity {
    private static final String EXTRA_URL = "extra_url";
    private CommonWebView mWebView;
    /**
     * Holds the most recently created instance, until it is destroyed, so close() can reach it
     * without a reference.
     */
    private static EjBaseActivity sActivity;

    public static void startAction(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_URL, url);
        intent.setClass(context, EjWebDialogActivity.class);
        context.startActivity(intent);
    }

    /**
     * Does nothing when no instance is alive.
     */
    public static void close() {
        if (sActivity != null) {
            sActivity.onClose();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when this instance is the one held, so destroying an older instance after a
        // newer one was created leaves the newer one reachable.
        if (sActivity == this) {
            sActivity = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return ResIdUtil.getLayoutId(this, "ej_activity_web");
    }

    @Override
    protected void initView() {
        super.initView();
        mWebView = (CommonWebView) findViewById(ResIdUtil.getViewId(this, "ej_web_view"));
        initEvent();
    }

    protected void initEvent() {
        // Checked again on each page change. After a link is followed, canGoBack turns true and
        // the back control appears; back at the first page it is hidden again.
        mWebView.setPageChangedListener(new CommonWebView.PageChangedListener() {
            @Override
            public void onChanged(WebView view, String url) {
                if (view.canGoBack()) {
                    showBack();
                } else {
                    hideBack();
                }
            }
        });
    }

    @Override
    protected void initData() {
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    /**
     * Uses the same test as the page listener, so the two agree.
     */
    @Override
    protected boolean canShowBack() {
        return mWebView.canGoBack();
    }
}
