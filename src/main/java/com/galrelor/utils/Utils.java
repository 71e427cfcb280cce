package com.galrelor.utils;

import android.app.Activity;

import com.galrelor.config.AppConfig;

public class Utils {

    /**
     * The game URL from the last login reply ("gameurl"), or null before any login.
     */
    public static String getGameUrl(Activity activity) {
        return AppConfig.getGameUrl();
    }
}
