/*
 * Reads string values from manifest meta-data for the application, an activity, a service or a
 * broadcast receiver, asking the PackageManager for the matching component info with
 * GET_META_DATA. Each method returns null, and logs the key at debug level, when anything in the
 * lookup throws. The methods share no state and can be called in any order.
 */
package com.galrelor.utils;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.galrelor.log.Logger;

public class MetaUtil {


    /**
     * 获取Application节点下的meta-data
     */
    public static String getApplicationMetaValue(Context context, String key) {
        String value = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // metaData is null when the node declares no meta-data, and the resulting
            // NullPointerException is caught below, so the method returns null. Bundle.getString
            // also yields null when the stored value is not a String, for example a numeric
            // android:value that the manifest parser stores as an Integer.
            value = appInfo.metaData.getString(key);
        } catch (Exception e) {
            Logger.d("Failed to getValue the application meta-value of the %s", key);
        }
        return value;
    }

    /**
     * 获取Activity节点下的meta-data
     */
    public static String getActivityMetaValue(Activity activity, String key) {
        String value = null;
        try {
            ActivityInfo info = activity.getPackageManager()
                    .getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);

            value = info.metaData.getString(key);
        } catch (Exception e) {
            Logger.d("Failed to getValue the activity meta-value of the %s", key);
        }
        return value;
    }

    /**
     * 获取Service节点下的meta-data
     */
    public static String getServiceMetaValue(Service service, String key) {
        String value = null;
        try {
            // The component is built from the service's runtime class, so the lookup only succeeds
            // if that exact class is declared as a service in the manifest.
            ServiceInfo info = service.getPackageManager().getServiceInfo(new ComponentName(service, service.getClass()),
                    PackageManager.GET_META_DATA);

            value = info.metaData.getString(key);
        } catch (Exception e) {
            Logger.d("Failed to getValue the service meta-value of the %s", key);
        }
        return value;
    }

    /**
     * 获取Receiver节点下的meta-data
     */
    public static String getReceiverMetaValue(Context context, Class<? extends BroadcastReceiver> receiver,
                                              String key) {
        String value = null;
        try {
            // The receiver is named by class, so no receiver instance is needed; an undeclared
            // class throws NameNotFoundException, which ends in the null return.
            ActivityInfo info = context.getPackageManager().getReceiverInfo(new ComponentName(context, receiver),
                    PackageManager.GET_META_DATA);

            value = info.metaData.getString(key);
        } catch (Exception e) {
            Logger.d("Failed to getValue the receiver meta-value of the %s", key);
        }
        return value;
    }

}
