package com.galrelor.platform;

import android.content.Context;

import com.galrelor.listener.sdk.login.SdkLoginCallback;

/**
 * A login platform: its type (1 is the official account system), its name, and its login entry.
 */
public interface Platform {
    int getPlatformType();

    String getPlatformName();

    void onPlatformLogin(Context context, SdkLoginCallback callback);

    boolean isSupportAutoLogin();
}
