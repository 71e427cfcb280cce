package com.galrelor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrelor.utils.JsInterface;

/**
 * The SDK's web view: JavaScript and DOM storage on, links open inside the view, and the pages can
 * call back into the SDK through JsInterface.
 */
public class CommonWebView extends WebView {
    /**
     * Name under which the pages reach JsInterface, e.g. window.android.JavascriptSwitchUser().
     */
    private static final String JS_INTERFACE_NAME = "android";

    private PageChangedListener mPageChangedListener;

    public CommonWebView(Context context) {
        super(context);
        init(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The bridge is built with the context the view was created with. Every layout that holds this
     * view is inflated from an Activity, which JsInterface needs for switch user and photo upload.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init(Context context) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // Any WebViewClient keeps link navigation inside this view instead of a browser.
        setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // The history is already updated here, so canGoBack() is current for the listener.
                if (mPageChangedListener != null) {
                    mPageChangedListener.onChanged(view, url);
                }
            }
        });

        addJavascriptInterface(new JsInterface(context), JS_INTERFACE_NAME);
    }

    public void setPageChangedListener(PageChangedListener listener) {
        mPageChangedListener = listener;
    }

    public interface PageChangedListener {
        void onChanged(WebView view, String url);
    }
}
