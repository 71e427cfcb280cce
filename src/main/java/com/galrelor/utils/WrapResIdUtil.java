/*
 * Looks up styleable resources in the calling context's own package, so callers only pass a
 * resource name.
 */
package com.galrelor.utils;

import android.content.Context;

/** 包装静态处理类 **/
public class WrapResIdUtil {

    public static int[] getStyleableArray(Context context, String name) {
        return ResIdUtil.getStyleableArray(context, context.getPackageName(), name);
    }

    public static int getStyleableInt(Context context, String name) {
        return ResIdUtil.getStyleableInt(context, context.getPackageName(), name);
    }
}
