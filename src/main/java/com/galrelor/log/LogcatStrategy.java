/*
 * Prints each message to Android logcat at the given priority.
 */
package com.galrelor.log;

import android.text.TextUtils;
import android.util.Log;

public class LogcatStrategy implements LogStrategy {

    private static final String DEFAULT_TAG = "NO_TAG";

    @Override public void log(int priority, String tag, String message) {
        // A null or empty tag is replaced by NO_TAG, so logcat always receives a tag.
        if (TextUtils.isEmpty(tag)) {
            tag = DEFAULT_TAG;
        }
        Log.println(priority, tag, message);
    }
}
