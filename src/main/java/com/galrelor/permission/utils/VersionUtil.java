/*
 * Returns the targetSdkVersion the app declares, read from the context's ApplicationInfo.
 */
package com.galrelor.permission.utils;

import android.content.Context;

public class VersionUtil {

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }
}
