/*
 * Keeps one floating window and decides on each show call whether it appears, based on the
 * float-window setting and the login state.
 */
package com.galrelor.core;

import android.app.Activity;

import com.galrelor.config.AppConfig;
import com.galrelor.widget.FloatWindow;

public class FloatWindowManager {
    private FloatWindow mFloatView;

    private static class Holder {
        private static final FloatWindowManager INSTANCE = new FloatWindowManager();
    }

    public static FloatWindowManager getInstance() {
        return FloatWindowManager.Holder.INSTANCE;
    }

    private FloatWindowManager() {

    }

    public void show(Activity activity) {
        // The window is built with the first activity passed in; later calls reuse it until
        // destroy clears it.
        if (mFloatView == null) {
            mFloatView = new FloatWindow(activity);
        }
        if (AppConfig.isShowFloatWindow() && AppConfig.isLoginSuccess()) {
            mFloatView.show();
        } else {
            mFloatView.hide();
        }
    }

    public void hide() {
        if (mFloatView != null) mFloatView.hide();
    }

    public void destroy() {
        if (mFloatView != null) {
            mFloatView.destroy();
            // Clearing the reference lets the next show build a new window for the current
            // activity.
            mFloatView = null;
        }
    }
}
