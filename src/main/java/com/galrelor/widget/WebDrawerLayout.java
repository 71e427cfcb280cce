/*
 * DrawerLayout that reports each release of the back key to an optional listener, then passes
 * every key event on to the normal DrawerLayout handling.
 */
package com.galrelor.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class WebDrawerLayout extends DrawerLayout {
    private OnBackListener mListener;

    public WebDrawerLayout(@NonNull Context context) {
        super(context);
    }

    public WebDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WebDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnBackListener(OnBackListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Matching only ACTION_UP gives one callback per press rather than one for the down and
        // one for the up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mListener != null) {
                mListener.onBack();
            }
        }
        // The event always reaches super, and super's result is returned whether or not the
        // listener ran.
        return super.dispatchKeyEvent(event);
    }

    public interface OnBackListener {
        void onBack();
    }
}
