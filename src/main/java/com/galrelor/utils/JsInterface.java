/*
 * Bridge object whose @JavascriptInterface methods page script can call once the object is
 * registered on a WebView. It turns page actions into SDK operations: opening the user info
 * dialog, saving credentials, handling the real-name result, showing login, opening URLs,
 * switching account and choosing a portrait. WebView calls these methods on its own background
 * thread, not the main thread. The constructor's Context is used for every activity launch.
 */
package com.galrelor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.galrelor.account.AccountManager;
import com.galrelor.activity.EjLoginActivity;
import com.galrelor.activity.EjWebDialogActivity;
import com.galrelor.config.AppConfig;
import com.galrelor.core.Notifier;
import com.galrelor.core.PhotoUploader;
import com.galrelor.core.PlayTimerManager;
import com.galrelor.log.Logger;
import com.galrelor.model.account.Account;
import com.galrelor.widget.WebDrawerManager;

public class JsInterface {

    private Context mContext;

    /**
     * The context must be an Activity for JavascriptSwitchUser and JavascriptUploadPortrait, which
     * cast it; any other Context makes them throw ClassCastException.
     */
    public JsInterface(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void JavaScriptToJumppassword() {
        EjWebDialogActivity.startAction(mContext, AppConfig.getUserInfoUrl());
    }

    @JavascriptInterface
    public void JavaScriptSavepassword(String user, String pwd, String uid) {
        // The user, password and uid strings from the page are stored as a new Account through the
        // default AccountManager.
        AccountManager.getDefault().addAccount(mContext, new Account(user, pwd, uid));
    }

    @JavascriptInterface
    public void JavaScriptRealNameResult(String logTime) {
        Logger.d("logTime: %s", logTime);
        EjWebDialogActivity.close();
        WebDrawerManager.hide();
        // Boolean.valueOf is true only for "true" in any letter case, so any other string,
        // including null, stops the play timer. The dialog and drawer are closed first in both
        // cases.
        if (Boolean.valueOf(logTime)) {
            PlayTimerManager.getInstance().start();
        } else {
            PlayTimerManager.getInstance().stop();
        }
    }

    @JavascriptInterface
    public void JavaScriptToJumpLogin() {
        WebDrawerManager.hide();
        EjLoginActivity.startAction(mContext);
    }

    @JavascriptInterface
    public void JavaScriptRetrievePassSucceed() {
        EjLoginActivity.startAction(mContext);
    }

    @JavascriptInterface
    public void JavascriptToDown(String url) {
        // Uri.parse accepts any string; if no installed activity handles the resulting intent,
        // startActivity throws ActivityNotFoundException.
        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        mContext.startActivity(viewIntent);
    }

    @JavascriptInterface
    public void JavascriptSwitchUser() {
        WebDrawerManager.hide();
        Notifier.getInstance().switchAccount((Activity) mContext);
    }

    @JavascriptInterface
    public void JavascriptGoToout(String url) {
        // Same ACTION_VIEW launch as JavascriptToDown.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void JavascriptUploadPortrait() {
        PhotoUploader.choose((Activity) mContext);
    }

}
