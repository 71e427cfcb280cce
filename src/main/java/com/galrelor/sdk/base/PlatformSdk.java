/*
 * Adds a login entry point that picks between the saved-account path and the interactive path,
 * both implemented by the subclass.
 */
package com.galrelor.sdk.base;

import android.content.Context;

import com.galrelor.config.AppConfig;
import com.galrelor.listener.sdk.login.SdkLoginCallback;
import com.galrelor.platform.Platform;

public abstract class PlatformSdk extends ChannelSdk implements Platform {
    @Override
    public void onPlatformLogin(Context context, SdkLoginCallback callback) {
        // The interactive path is taken while AppConfig reports an account switch or when auto
        // login is unsupported; otherwise autoLogin runs.
        if (AppConfig.isSwitching() || !isSupportAutoLogin()) {
            manuallyLogin(context, callback);
        } else {
            autoLogin(context, callback);
        }
    }

    protected abstract void manuallyLogin(Context context, SdkLoginCallback callback);

    protected abstract void autoLogin(Context context, SdkLoginCallback callback);
}
