/*
 * Opens private SharedPreferences files by name and writes values into an editor, choosing the
 * typed put method from each value's runtime type. Both write overloads end in apply, so changes
 * are saved in memory at once and written to disk asynchronously.
 */
package com.galrelor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class PreferenceUtil {

    public static SharedPreferences getDefaultPreferences(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getDefaultEditor(Context context, String prefsName) {
        return getDefaultPreferences(context, prefsName).edit();
    }

    public static <K, V> void write(SharedPreferences.Editor editor, K k, V v) {
        // Wraps the single pair in a one-entry map, so the same type dispatch and apply are used.
        write(editor, Collections.singletonMap(k, v));
    }

    @SuppressWarnings("unchecked")
    public static <K, V> void write(SharedPreferences.Editor editor, Map<K, V> values) {
        Set<Entry<K, V>> entrys = values.entrySet();
        for (Entry<K, V> entry : entrys) {
            V value = entry.getValue();
            if (value instanceof String) {
                // Keys are converted with String.valueOf, so a null key is stored under "null".
                editor.putString(String.valueOf(entry.getKey()), (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(String.valueOf(entry.getKey()), (Integer) value);
            } else if (value instanceof Float) {
                editor.putFloat(String.valueOf(entry.getKey()), (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(String.valueOf(entry.getKey()), (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(String.valueOf(entry.getKey()), (Boolean) value);
            } else if (value instanceof Set) {
                editor.putStringSet(String.valueOf(entry.getKey()), (Set<String>) value);
            }
        }
        // apply runs even when no entry matched, which leaves the stored values unchanged.
        editor.apply();
    }
}
