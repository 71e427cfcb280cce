/*
 * Platform implementation that only carries a type number and a display name, both set through its
 * setters. Its login hook does no work and it reports no auto-login support, so it acts as a data
 * record wherever a Platform is expected.
 */
package com.galrelor.model.platform;

import android.content.Context;

import com.galrelor.listener.sdk.login.SdkLoginCallback;
import com.galrelor.platform.Platform;

/**
 *
 * @Description 平台数据
 *
 */
public class DataPlatform implements Platform {

    private int platformType;
    private String platformName;

    @Override
    public int getPlatformType() {
        // Stays 0 until setPlatformType is called.
        return platformType;
    }

    @Override
    public String getPlatformName() {
        return platformName;
    }

    @Override
    public void onPlatformLogin(Context context, SdkLoginCallback callback) {

    }

    @Override
    public boolean isSupportAutoLogin() {
        return false;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }
}
