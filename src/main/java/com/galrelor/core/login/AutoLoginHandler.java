/*
 * Singleton that decides, for the current login platform, between a timed auto-login dialog and
 * manual login. The auto-login path runs only when the app config allows it, the platform supports
 * it, and no account switch is in progress. It also needs a remembered account name. The dialog is
 * shown on the main thread. When it finishes, the platform's own login runs; cancelling it falls
 * back to manual login.
 */
package com.galrelor.core.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galrelor.account.AccountManager;
import com.galrelor.config.AppConfig;
import com.galrelor.fragment.EjLoginFragment;
import com.galrelor.listener.sdk.login.SdkLoginCallback;
import com.galrelor.listener.sdk.login.SdkLoginSucceedCallback;
import com.galrelor.model.account.Account;
import com.galrelor.platform.Platform;
import com.galrelor.platform.PlatformManager;
import com.galrelor.sdk.OfficialSdk;
import com.galrelor.widget.AutoLoginDialog;

public class AutoLoginHandler {

    private static class Holder {
        private static final AutoLoginHandler INSTANCE = new AutoLoginHandler();
    }

    public static AutoLoginHandler getInstance() {
        return Holder.INSTANCE;
    }

    private AutoLoginHandler() {
    }

    /**
     * Passed to AutoLoginDialog.setTiming as the dialog's timing value.
     */
    public static final int DIALOG_TIMING = 3000;

    /**
     * Returns true as soon as a platform exists, because the login itself completes later through
     * the callback. False means there is no login platform and the caller must handle login
     * another way.
     */
    public boolean login(final Context context, final SdkLoginCallback callback) {
        Platform platform = PlatformManager.getInstance().getLoginPlatform();
        if (platform != null) {
            if (AppConfig.isAutoLogin() && platform.isSupportAutoLogin()
                    && !AppConfig.isSwitching()) {
                showLoading(context, platform, callback);
            } else {
                showLogin(context, platform, callback);
            }
            return true;
        }
        return false;
    }

    private void showLoading(final Context context, final Platform platform, final SdkLoginCallback callback) {
        final String account = getAccount(platform);
        // Without a remembered account there is nothing to show in the dialog, so manual login is
        // used instead.
        if (TextUtils.isEmpty(account)) {
            showLogin(context, platform, callback);
            return;
        }
        // Posting to the main looper lets login() be called from any thread, since the dialog must
        // be built on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AutoLoginDialog.Builder(context)
                        .setAccount(account)
                        .setTiming(DIALOG_TIMING)
                        .setListener(new AutoLoginDialog.OnFinishListener() {
                            @Override
                            public void onFinish() {
                                // Only onSuccess is overridden here; it forwards the result to the
                                // caller's callback after a null check.
                                platform.onPlatformLogin(context,
                                        new SdkLoginSucceedCallback(callback) {
                                            @Override
                                            public void onSuccess(Object o) {
                                                if (callback != null) {
                                                    callback.onSuccess(o);
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onCancel() {
                                showLogin(context, platform, callback);
                            }
                        }).show();
            }
        });
    }

    private void showLogin(Context context, Platform platform, SdkLoginCallback callback) {
        // Platform type 1 uses OfficialSdk's default manual login; every other type passes
        // EjLoginFragment as the login screen.
        if (platform.getPlatformType() == 1) {
            OfficialSdk.getInstance().manuallyLogin(context, callback);
        } else {
            OfficialSdk.getInstance().manuallyLogin(context, EjLoginFragment.class, callback);
        }
    }

    /**
     * For type 1 this returns the last logged-in account's user name, or null when there is none.
     * Other types return the platform name, so the dialog shows that name instead.
     */
    private String getAccount(Platform platform) {
        if (platform.getPlatformType() == 1) {
            Account account = AccountManager.getDefault().getLastLoginAccount();
            if (account == null) {
                return null;
            }
            return account.getUserName();
        } else {
            return platform.getPlatformName();
        }
    }
}
