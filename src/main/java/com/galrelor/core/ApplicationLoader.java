/*
 * Creates an Application subclass from its class name by reflection and forwards the host's
 * lifecycle calls to it, running an optional callback first each time. Each forwarding method has
 * its own flag in mExecutedMethodMap. When the flag is false, a call sets it, runs the callback
 * and forwards; when it is true, a call only clears it. Repeated calls to the same method
 * therefore alternate between forwarding and doing nothing. If loading fails the target stays null
 * and forwarding is skipped, but callbacks still run.
 */
package com.galrelor.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.galrelor.log.Logger;
import com.galrelor.utils.ClazzUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 代理Application方法调用
 */
public class ApplicationLoader {
    /**
     * One flag per forwarded method name; the constructor puts all six keys, so the get calls
     * never unbox a missing value.
     */
    private Map<String, Boolean> mExecutedMethodMap = new HashMap<>();
    /**
     * Null when the class name is empty or instantiation fails; all forwarders except
     * attachBaseContext check for null before calling it.
     */
    private Application mTargetApplication;

    private static final String METHOD_CONFIGURATION_CHANGED = "onConfigurationChanged";
    private static final String METHOD_CREATE = "onCreate";
    private static final String METHOD_ATTACH_BASE_CONTEXT = "attachBaseContext";
    private static final String METHOD_LOW_MEMORY = "onLowMemory";
    private static final String METHOD_TERMINATE = "onTerminate";
    private static final String METHOD_TRIM_MEMORY = "onTrimMemory";

    public interface Callback {
        void onExecute();
    }

    /**
     * The flags are filled before the empty-name check, so the forwarding methods still work when
     * no target is loaded.
     */
    public ApplicationLoader(String applicationClassName) {
        mExecutedMethodMap.put(METHOD_CONFIGURATION_CHANGED, false);
        mExecutedMethodMap.put(METHOD_CREATE, false);
        mExecutedMethodMap.put(METHOD_ATTACH_BASE_CONTEXT, false);
        mExecutedMethodMap.put(METHOD_LOW_MEMORY, false);
        mExecutedMethodMap.put(METHOD_TERMINATE, false);
        mExecutedMethodMap.put(METHOD_TRIM_MEMORY, false);
        if (TextUtils.isEmpty(applicationClassName)) {
            Logger.d("Loaded application failed: class name is empty/null");
            return;
        }

        try {
            // Any exception, including a failed cast to Application, is logged and leaves the
            // target null.
            mTargetApplication = (Application) ClazzUtil.newInstance(applicationClassName);
            Logger.d("Loaded %s success", applicationClassName);
        } catch (Exception e) {
            Logger.e(e, "Loaded %s fail", applicationClassName);
        }
    }

    public void attachBaseContext(Context base, Callback callback) {
        // Alternation example: the first call sees false, sets true and forwards; the second sees
        // true, sets false and skips; the third forwards again.
        if (!mExecutedMethodMap.get(METHOD_ATTACH_BASE_CONTEXT)) {
            mExecutedMethodMap.put(METHOD_ATTACH_BASE_CONTEXT, true);
            if (callback != null) {
                // The callback runs before the target is invoked, so host-side setup happens
                // first.
                callback.onExecute();
            }

            try {
                // attachBaseContext is protected on ContextWrapper, so it is reached by reflection
                // through ClazzUtil rather than called directly; any failure is only logged.
                ClazzUtil.invoke(mTargetApplication, METHOD_ATTACH_BASE_CONTEXT, new Class[]{Context.class}, base);
            } catch (Exception e) {
                Logger.d("Call target application method [attachBaseContext] failed");
            }
        } else {
            mExecutedMethodMap.put(METHOD_ATTACH_BASE_CONTEXT, false);
        }
    }

    public void onConfigurationChanged(Configuration newConfig, Callback callback) {
        if (!mExecutedMethodMap.get(METHOD_CONFIGURATION_CHANGED)) {
            mExecutedMethodMap.put(METHOD_CONFIGURATION_CHANGED, true);
            if (callback != null) {
                callback.onExecute();
            }

            if (null != mTargetApplication) {
                mTargetApplication.onConfigurationChanged(newConfig);
            }
        } else {
            mExecutedMethodMap.put(METHOD_CONFIGURATION_CHANGED, false);
        }
    }

    public void onCreate(Callback callback) {
        if (!mExecutedMethodMap.get(METHOD_CREATE)) {
            mExecutedMethodMap.put(METHOD_CREATE, true);
            if (callback != null) {
                callback.onExecute();
            }

            if (null != mTargetApplication) {
                mTargetApplication.onCreate();
            }
        } else {
            mExecutedMethodMap.put(METHOD_CREATE, false);
        }
    }

    public void onLowMemory(Callback callback) {
        if (!mExecutedMethodMap.get(METHOD_LOW_MEMORY)) {
            mExecutedMethodMap.put(METHOD_LOW_MEMORY, true);
            if (callback != null) {
                callback.onExecute();
            }

            if (null != mTargetApplication) {
                mTargetApplication.onLowMemory();
            }
        } else {
            mExecutedMethodMap.put(METHOD_LOW_MEMORY, false);
        }
    }

    public void onTerminate(Callback callback) {
        if (!mExecutedMethodMap.get(METHOD_TERMINATE)) {
            mExecutedMethodMap.put(METHOD_TERMINATE, true);
            if (callback != null) {
                callback.onExecute();
            }

            if (null != mTargetApplication) {
                mTargetApplication.onTerminate();
            }
        } else {
            mExecutedMethodMap.put(METHOD_TERMINATE, false);
        }
    }

    public void onTrimMemory(int level, Callback callback) {
        if (!mExecutedMethodMap.get(METHOD_TRIM_MEMORY)) {
            mExecutedMethodMap.put(METHOD_TRIM_MEMORY, true);
            if (callback != null) {
                callback.onExecute();
            }

            if (null != mTargetApplication) {
                mTargetApplication.onTrimMemory(level);
            }
        } else {
            mExecutedMethodMap.put(METHOD_TRIM_MEMORY, false);
        }
    }

    public Application getTargetApplication() {
        return mTargetApplication;
    }
}
