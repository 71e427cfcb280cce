/*
 * Shows update notes loaded from a URL in a WebView, with a positive button and an optional
 * negative one, built through the nested Builder. The URL and the constraint flag are read only
 * once, in onCreate through initData. They must be set before the dialog is created or first
 * shown, or the displayed dialog won't reflect them. Each button dismisses the dialog and then
 * calls its listener if one is set. The dialog is made non-cancelable, so the back key does not
 * close it.
 */
package com.galrelor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.galrelor.utils.ResIdUtil;

/** 更新应用弹出框 **/
public class AppUpdateDialog extends BaseDialog implements View.OnClickListener {

    private WebView mContentWv;
    private TextView mNegativeTv;
    private TextView mPositiveTv;
    private String mContentUrl;
    private boolean isConstraint;
    private ViewGroup mNegativeLayout;
    private View.OnClickListener mNegativeListener;
    private View.OnClickListener mPositiveListener;

    public AppUpdateDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, because Android throws if a window
        // feature is requested after content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResIdUtil.getLayoutId(getContext(), "ej_view_app_update_dialog"));
        setCancelable(false);
        initView();
        initEvent();
        initData();
    }

    /** 初始化控件 **/
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        mContentWv = (WebView) findViewById(ResIdUtil.getViewId(getContext(), "ej_app_update_content_wv"));
        mNegativeLayout = (ViewGroup) findViewById(ResIdUtil.getViewId(getContext(), "ej_app_update_negative_ll"));
        mNegativeTv = (TextView) findViewById(ResIdUtil.getViewId(getContext(), "ej_app_update_negative_tv"));
        mPositiveTv = (TextView) findViewById(ResIdUtil.getViewId(getContext(), "ej_app_update_positive_tv"));

        mContentWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mContentWv.getSettings().setUseWideViewPort(true);
        mContentWv.getSettings().setJavaScriptEnabled(true);
        mContentWv.setBackgroundColor(Color.TRANSPARENT);
    }

    /** 初始化事件 **/
    private void initEvent() {
        mNegativeTv.setOnClickListener(this);
        mPositiveTv.setOnClickListener(this);
    }

    /** 初始化数据 **/
    private void initData() {
        // A null or empty URL leaves the WebView blank. When isConstraint is true the whole
        // negative row is hidden, leaving the positive button as the only button.
        if(!TextUtils.isEmpty(mContentUrl)) mContentWv.loadUrl(mContentUrl);
        if(isConstraint) mNegativeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResIdUtil.getViewId(getContext(), "ej_app_update_negative_tv")) {
            // The listener runs after the dialog is already closed. v is the tapped TextView.
            dismiss();
            if(mNegativeListener != null) mNegativeListener.onClick(v);
        } else if(v.getId() == ResIdUtil.getViewId(getContext(), "ej_app_update_positive_tv")) {
            dismiss();
            if(mPositiveListener != null) mPositiveListener.onClick(v);
        }
    }

    public void setContentUrl(String contentUrl) {
        this.mContentUrl = contentUrl;
    }

    public void setConstraint(boolean isConstraint) {
        this.isConstraint = isConstraint;
    }

    public void setNegativeListener(View.OnClickListener negativeListener) {
        this.mNegativeListener = negativeListener;
    }

    public void setPositiveListener(View.OnClickListener positiveListener) {
        this.mPositiveListener = positiveListener;
    }

    public static class Builder {
        private AppUpdateDialog mDialog;

        public Builder(Context context) {
            mDialog = new AppUpdateDialog(context);
        }

        public Builder setContentUrl(String contentUrl) {
            mDialog.setContentUrl(contentUrl);
            return this;
        }

        public Builder setConstraint(boolean isConstraint) {
            mDialog.setConstraint(isConstraint);
            return this;
        }

        public Builder setNegativeListener(View.OnClickListener onClickListener) {
            mDialog.setNegativeListener(onClickListener);
            return this;
        }

        public Builder setPositiveListener(View.OnClickListener onClickListener) {
            mDialog.setPositiveListener(onClickListener);
            return this;
        }

        public Builder setWidth(int width) {
            mDialog.setWidth(width);
            return this;
        }

        public AppUpdateDialog create() {
            // Dialog.create exists only from API 21. On older versions onCreate runs on the first
            // show, so the dialog returned there is not yet created.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                mDialog.create();
            return mDialog;
        }

        public AppUpdateDialog show() {
            // A width given through setWidth is applied by BaseDialog.show after the window
            // appears.
            mDialog.show();
            return mDialog;
        }
    }
}
