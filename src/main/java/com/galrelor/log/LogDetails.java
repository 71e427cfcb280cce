/*
 * Carries a log message and a stack trace string and converts them to and from a two-key JSON
 * object: one constructor parses JSON text, and toString writes it back under the same keys.
 */
package com.galrelor.log;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class LogDetails {
    private static final String KEY_MSG = "msg";
    private static final String KEY_STACK_TRACE_STRING = "stack_trace_string";

    private String msg;
    private String stackTraceString;

    public LogDetails(String logStr){
        JSONObject jsonObject;
        try {
            // If parsing fails the exception is printed and both fields stay null; in parsed JSON,
            // a missing key yields an empty string through optString.
            jsonObject = new JSONObject(logStr);
            msg = jsonObject.optString(KEY_MSG);
            stackTraceString = jsonObject.optString(KEY_STACK_TRACE_STRING);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public LogDetails(String msg, String stackTrace){
        this.msg = msg;
        this.stackTraceString = stackTrace;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStackTraceString() {
        return stackTraceString;
    }

    public void setStackTraceString(String stackTraceString) {
        this.stackTraceString = stackTraceString;
    }

    @NonNull
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Putting a null value removes the key, so a null field is absent from the output and
            // reads back as an empty string when parsed again.
            jsonObject.put(KEY_MSG, msg);
            jsonObject.put(KEY_STACK_TRACE_STRING, stackTraceString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
