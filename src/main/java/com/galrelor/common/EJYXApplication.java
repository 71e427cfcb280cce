/*
 * Bridges the app process to an ApplicationLoader built from a manifest meta-data class name,
 * forwarding each lifecycle callback to it. attachBaseContext creates the static loader once. Its
 * callback then stores the context and installs two log adapters, one for logcat and one writing
 * to the cache directory. onCreate registers this object for activity lifecycle events through the
 * loader's callback. Started and stopped activities move a counter that drives foreground and
 * background notices to registered listeners. The static path and context accessors depend on
 * attachBaseContext having run first.
 */
package com.galrelor.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.galrelor.config.AppConfig;
import com.galrelor.core.ApplicationLoader;
import com.galrelor.listener.AppStatusListener;
import com.galrelor.log.AndroidLogAdapter;
import com.galrelor.log.FileStrategy;
import com.galrelor.log.Logger;
import com.galrelor.log.PrettyFormatStrategy;
import com.galrelor.utils.MetaUtil;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * <ul>
 * EJYXApplication
 * <li>Initialize：LogAdapter#{@link AndroidLogAdapter}</li>
 * <li>Hold reference {@link ApplicationLoader}</li>
 * </ul>
 *
 */

public class EJYXApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Set only inside the loader callback in attachBaseContext; getAppContext returns null until
     * then.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    /**
     * Static and created once; the lifecycle overrides below dereference it, so they rely on
     * attachBaseContext having already built it.
     */
    private static ApplicationLoader sLoader;

    /**
     * Filled by registerAppStatusListener and walked on each foreground/background transition;
     * nothing removes entries.
     */
    private static List<AppStatusListener> sAppStatusListeners = new ArrayList<>();

    /**
     * Number of activities started but not yet stopped; goes up in onActivityStarted and down in
     * onActivityStopped.
     */
    private int activityCount = 0;
    /**
     * Last resumed activity, cleared once no activity remains started.
     */
    private static Activity sCurActivity = null;
    private static boolean isForeground = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // No loader callback is needed here, so null is passed; the same holds for the memory and
        // terminate forwards below.
        sLoader.onConfigurationChanged(newConfig, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Lifecycle registration runs inside the loader callback, so activity tracking and
        // foreground state start only if the loader invokes it.
        sLoader.onCreate(new ApplicationLoader.Callback() {
            @Override
            public void onExecute() {
                // Only on API level 28 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    closeAndroidPDialog();
                }
                // 注册 activity 生命周期，用于获取当前 Activity
                registerActivityLifecycleCallbacks(EJYXApplication.this);
            }
        });
    }

    /**
     * Two independent reflective steps: the first only makes a PackageParser$Package constructor
     * accessible, the second fetches the current ActivityThread and sets its
     * mHiddenApiWarningShown field to true. Each failure is logged and swallowed, so neither step
     * can abort onCreate.
     */
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            Logger.e(e);
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            Logger.d("关闭对话框失败");
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Only the first call builds the loader; the meta-data value names the application class
        // it is given.
        if (sLoader == null) {
            // 获取真实 Application 的类名
            sLoader = new ApplicationLoader(MetaUtil.getApplicationMetaValue(this, AppConfig.Constance.REF_APPLICATION_METADATA_NAME));
        }

        sLoader.attachBaseContext(base, new ApplicationLoader.Callback() {
            @Override
            public void onExecute() {
                // Stored before the log adapters are added, because the file adapter's path comes
                // from getAppCachePath, which reads mContext.
                mContext = EJYXApplication.this;

                Logger.tag(AppConfig.Constance.LOG_TAG);
                // set the default adapter without writing file
                Logger.addAdapter(new AndroidLogAdapter(PrettyFormatStrategy.newBuilder().build()) {
                    @Override
                    public boolean isLoggable(int priority, String tag) {
                        // Log.DEBUG is 3, so INFO, WARN, ERROR and ASSERT reach logcat while
                        // VERBOSE and DEBUG are dropped.
                        if (priority > Log.DEBUG) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });

                // Second adapter has no isLoggable override, so its filtering is whatever
                // AndroidLogAdapter does by default; it writes through FileStrategy to log.txt in
                // the cache directory.
                PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder().logStrategy(new FileStrategy(getAppCachePath() + File.separator + "log.txt")).build();
                Logger.addAdapter(new AndroidLogAdapter(formatStrategy));
            }
        });
    }

    // 低内存
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        sLoader.onLowMemory(null);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        sLoader.onTerminate(null);
    }

    @SuppressLint("NewApi")
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        sLoader.onTrimMemory(level, null);
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static Application getRefApplication() {
        return sLoader.getTargetApplication();
    }

    /**
     * Prefers the external cache directory when storage is mounted or not removable, and falls
     * back to internal cache when that gives null or an empty path. Any exception is swallowed, so
     * the result can be null, for example when mContext is not yet set.
     */
    public static String getAppCachePath() {
        String result = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                File dir = mContext.getExternalCacheDir();
                result = dir == null ? null : dir.getAbsolutePath();
            }
            if (TextUtils.isEmpty(result)) {
                result = mContext.getCacheDir().getAbsolutePath();
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Joins with the platform separator, e.g. "/x/cache" and "a.txt" give "/x/cache/a.txt".
     */
    public static String getAppCachePath(String name) {
        return getAppCachePath() + File.separator + name;
    }

    /**
     * Same selection as getAppCachePath, but using the external files root (empty type) and
     * falling back to internal files.
     */
    public static String getAppFilesPath() {
        String result = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                File dir = mContext.getExternalFilesDir("");
                result = dir == null ? null : dir.getAbsolutePath();
            }
            if (TextUtils.isEmpty(result)) {
                result = mContext.getFilesDir().getAbsolutePath();
            }
        } catch (Exception e) {
        }

        return result;
    }

    public static Activity getCurActivity() {
        return sCurActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.d("onActivityCreated: %s", activity.getClass().getName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.d("onActivityStarted: %s", activity.getClass().getName());

        // Counted on start, so the resume that follows sees a positive count and can switch to
        // foreground.
        activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.d("onActivityResumed: %s", activity.getClass().getName());

        setForeground();

        sCurActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.d("onActivityPaused: %s", activity.getClass().getName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.d("onActivityStopped: %s", activity.getClass().getName());

        // Example: A starts (1), B starts (2), A stops (1), so the app stays in the foreground;
        // when B stops (0) the current activity is cleared and the state turns to background.
        activityCount--;
        if (activityCount <= 0) {
            sCurActivity = null;
        }

        setForeground();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.d("onActivitySaveInstanceState: %s", activity.getClass().getName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.d("onActivityDestroyed: %s", activity.getClass().getName());
    }

    /**
     * Acts only on a change of state, so repeated calls with the same count notify nobody and log
     * nothing.
     */
    private void setForeground() {
        if (activityCount > 0) {
            if (!isForeground) {
                isForeground = true;
                notifyAppStatus();
                Logger.d("当前应用在前台");
            }
        } else {
            if (isForeground) {
                isForeground = false;
                notifyAppStatus();
                Logger.d("当前应用在后台运行");
            }
        }
    }

    /**
     * Reads isForeground, so setForeground must assign the new state before calling this.
     */
    private void notifyAppStatus() {
        if (isForeground) {
            for (AppStatusListener listener : sAppStatusListeners) {
                listener.onForeground();
            }
        } else {
            for (AppStatusListener listener : sAppStatusListeners) {
                listener.onBackground();
            }
        }
    }

    public static boolean isForeground() {
        return isForeground;
    }

    public static void registerAppStatusListener(@NonNull AppStatusListener listener) {
        // No duplicate check: a listener added twice gets each event twice.
        sAppStatusListeners.add(listener);
    }
}
