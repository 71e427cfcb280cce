/*
 * Resolves resource ids at runtime from a type and a name through Resources.getIdentifier. The
 * typed helpers all funnel into getResId with the context's own package. It also reads
 * declare-styleable arrays and attribute indexes by reflection from a generated R$styleable class.
 */
package com.galrelor.utils;

import android.content.Context;

/**
 * This class retrieves application resource ids : id, string, layout, etc.
 */
public class ResIdUtil {


    public static final String TYPE_LAYOUT = "layout";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_ID = "id";
    public static final String TYPE_DRAWABLE = "drawable";
    public static final String TYPE_DIMEN = "dimen";

    public static final String TYPE_COLOR = "color";
    public static final String TYPE_STYLEABLE="styleable";

    /**
     * getIdentifier returns 0 when no resource matches; -1 is returned only for a null context.
     */
    public static int getResId(Context context, String type, String key, String packageName) {
        if (context != null) {
            return context.getResources().getIdentifier(key, type, packageName);
        } else {
            return -1;
        }
    }

    public static int getResId(Context context, String type, String key) {
        // Searches under the context's package name, which is where resources merged into the app
        // are found.
        return getResId(context, type, key, context.getPackageName());
    }

    public static int getLayoutId(Context context, String key) {
        return getResId(context, TYPE_LAYOUT, key);
    }

    public static int getStringId(Context context, String key) {
        return getResId(context, TYPE_STRING, key);
    }

    public static int getViewId(Context context, String key) {
        return getResId(context, TYPE_ID, key);
    }

    public static int getDrawableId(Context context, String key) {
        return getResId(context, TYPE_DRAWABLE, key);
    }

    public static int getDimenId(Context context, String key) {
        return getResId(context, TYPE_DIMEN, key);
    }

    public static int getColorId(Context context, String key) {
        return getResId(context, TYPE_COLOR, key);
    }

    public static int getStyleable(Context context, String key) {
        return getResId(context, TYPE_STYLEABLE, key);
    }

    public static int[] getStyleableArray(Context context, String className, String key) {
        if (context != null) {
            try {
                // className is the package that owns R, so "com.example" reads the field key of
                // "com.example.R$styleable". Any reflection failure prints the stack trace and
                // yields an empty array.
                return (int[]) ClazzUtil.getStaticFieldObject(className + ".R$styleable", key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new int[]{};
    }

    public static int getStyleableInt(Context context, String className, String key){
        if (context != null) {
            try {
                // Reads one attribute index from the same class. The result is 0 when the class or
                // field cannot be read.
                return (Integer) ClazzUtil.getStaticFieldObject(className + ".R$styleable", key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
