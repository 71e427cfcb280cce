/*
 * Shows a short toast from any thread by posting the call to the UI thread through Run.onUiAsync.
 * A null context is ignored.
 */
package com.galrelor.utils;

import android.content.Context;
import android.widget.Toast;

import com.galrelor.Handler.Run;
import com.galrelor.Handler.runnable.Action;

public class ToastUtil {

    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        Run.onUiAsync(new Action() {
            @Override
            public void call() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
