/*
 * Fetches drawables, dimensions, colors, strings and views by resource name. It resolves each id
 * through ResIdUtil and then asks Resources, ContextCompat or the view tree. A null context or
 * empty name returns null, 0 or "". A name that does not resolve passes id 0 on to the framework
 * lookup.
 */
package com.galrelor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

public class ResUtil {

    public static Drawable getDrawable(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        } else {
            int resId = ResIdUtil.getDrawableId(context, name);
            // An unknown name yields id 0, and the framework lookup throws
            // Resources.NotFoundException rather than returning null.
            return ContextCompat.getDrawable(context, resId);
        }
    }

    public static int getDimensionPixelOffset(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        } else {
            int resId = ResIdUtil.getDimenId(context, name);
            // The offset truncates the pixel value, while getDimensionPixelSize rounds and keeps a
            // nonzero size at least 1 pixel. For example, 1.5px gives an offset of 1 and a size of
            // 2.
            return context.getResources().getDimensionPixelOffset(resId);
        }
    }

    public static int getDimensionPixelSize(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        } else {
            int resId = ResIdUtil.getDimenId(context, name);
            return context.getResources().getDimensionPixelSize(resId);
        }
    }


    public static int getColor(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        } else {
            int resId = ResIdUtil.getColorId(context, name);
            return ContextCompat.getColor(context, resId);
        }
    }

    public static String getString(Context context, String name, Object... args) {
        if (context == null || TextUtils.isEmpty(name)) {
            return "";
        } else {
            int resId = ResIdUtil.getStringId(context, name);
            // args fill the format placeholders of the string resource, as with String.format.
            return context.getString(resId, args);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T getView(View view, Context context, String name) {
        if (view == null || context == null || TextUtils.isEmpty(name)) {
            return null;
        } else {
            int resId = ResIdUtil.getViewId(context, name);
            // Searches only within the given view's subtree and returns null when nothing has that
            // id; the context is used only to resolve the id.
            return (T) view.findViewById(resId);
        }
    }
}
