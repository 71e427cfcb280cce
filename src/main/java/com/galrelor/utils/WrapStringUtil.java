/*
 * Resolves named string resources through EJYXApplication's application context, so callers need
 * no Context. The varargs overload forwards format arguments.
 */
package com.galrelor.utils;

import android.content.Context;

import com.galrelor.common.EJYXApplication;

/** 包装静态处理类 **/
public class WrapStringUtil {
    public static String getString(String name) {
        Context context = EJYXApplication.getAppContext();
        return StringUtil.getString(context, name);
    }

    public static String getString(String name, Object... args) {
        Context context = EJYXApplication.getAppContext();
        return StringUtil.getString(context, name, args);
    }
}
