/*
 * Shows a web page in a start-side drawer inside its own full-screen translucent window, added
 * through the activity's WindowManager. One static instance is kept and rebuilt when the requested
 * activity differs from the one it holds. show loads the url, adds the window and opens the
 * drawer. dismiss is reached from hide, from the back key when the page has no history, from a
 * release to the right of the web view, or when the drawer closes. It removes the window and calls
 * the OnCloseListener.
 */
package com.galrelor.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galrelor.Handler.Run;
import com.galrelor.Handler.runnable.Action;
import com.galrelor.log.Logger;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ScreenUtil;

import java.lang.ref.WeakReference;

public class WebDrawerManager {
    private WeakReference<Activity> mActivityRef;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private View mRootView;
    private WebDrawerLayout mDrawerLayout;
    private CommonWebView mWebView;
    private OnCloseListener mListener;
    /**
     * The single shared instance that the static show, hide and refresh methods work on.
     */
    private static WebDrawerManager INSTANCE;
    /**
     * Set only after addView succeeds, so a failed show leaves it false and dismiss does nothing.
     */
    private boolean isShowing;

    public static void show(Activity activity, String url) {
        // get() returns null once the activity is collected, which fails the comparison and forces
        // a rebuild, as does passing a different activity.
        if (INSTANCE == null || INSTANCE.mActivityRef.get() != activity) {
            INSTANCE = new WebDrawerManager(activity);
        }
        INSTANCE.mWebView.loadUrl(url);
        INSTANCE.show();
    }

    /**
     * The listener replaces any earlier one; the two-argument show keeps whatever listener the
     * same instance already had.
     */
    public static void show(Activity activity, String url, OnCloseListener listener) {
        if (INSTANCE == null || INSTANCE.mActivityRef.get() != activity) {
            INSTANCE = new WebDrawerManager(activity);
        }
        INSTANCE.setOnCloseListener(listener);
        INSTANCE.mWebView.loadUrl(url);
        INSTANCE.show();
    }

    public static void hide() {
        if (INSTANCE != null && INSTANCE.isShowing) {
            // dismiss is posted through Run.onUiAsync, and it checks isShowing again when it runs.
            Run.onUiAsync(new Action() {
                @Override
                public void call() {
                    INSTANCE.dismiss();
                }
            });
        }
    }

    public static void refresh() {
        INSTANCE.mWebView.clearCache(true);
        INSTANCE.mWebView.reload();
    }

    private WebDrawerManager(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
        mWindowManager = (WindowManager) mActivityRef.get().getSystemService(Context.WINDOW_SERVICE);
        initWindow();
    }

    private void initWindow() {
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        // Together with MATCH_PARENT in both directions, the window covers the whole screen and is
        // laid out as full screen.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // The translucent format and the transparent web view background let the activity show
        // through around the drawer's content.
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.gravity = Gravity.START | Gravity.TOP;
        initView();
        initEvent();
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mListener = listener;
    }

    private void initView() {
        // The root is inflated with no parent because the WindowManager attaches it in show.
        mRootView = LayoutInflater.from(mActivityRef.get()).inflate(ResIdUtil.getLayoutId(mActivityRef.get(), "ej_view_web_drawer"), null);
        mWebView = (CommonWebView) mRootView.findViewById(ResIdUtil.getViewId(mActivityRef.get(), "ej_web_view"));
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getBackground().setAlpha(0);
        mDrawerLayout = (WebDrawerLayout) mRootView.findViewById(ResIdUtil.getViewId(mActivityRef.get(), "ej_drawer"));
        // Locked open, the drawer cannot be swiped shut, so closing happens only through the paths
        // that call dismiss.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        mDrawerLayout.setOnBackListener(new WebDrawerLayout.OnBackListener() {
            @Override
            public void onBack() {
                // Back first steps through the page history and closes only from the first page.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    dismiss();
                }
            }
        });
        adaptiveWidth(mActivityRef.get().getResources().getConfiguration());
    }

    private void show() {
        try {
            mWindowManager.addView(mRootView, mLayoutParams);
            // The drawer is opened after the view is added to the window.
            mDrawerLayout.openDrawer(Gravity.START);
            isShowing = true;
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * removeView needs the root to be attached to this WindowManager, so a second call does
     * nothing.
     */
    private void dismiss() {
        if (!isShowing) {
            return;
        }
        mWindowManager.removeView(mRootView);
        isShowing = false;
        if (mListener != null) {
            mListener.onClose();
        }
    }

    private void adaptiveWidth(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams lp = mWebView.getLayoutParams();
            // Width is set once, at construction, from the configuration at that time; on a screen
            // 1080 pixels wide, landscape gives 540 and portrait gives 864 (int cast truncates).
            lp.width = (int) (ScreenUtil.getScreenWidth(mActivityRef.get()) * 0.5);
        } else {
            ViewGroup.LayoutParams lp = mWebView.getLayoutParams();
            lp.width = (int) (ScreenUtil.getScreenWidth(mActivityRef.get()) * 0.8);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initEvent() {
        mDrawerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // a tap outside the web view closes the drawer
                        if (event.getX() > mWebView.getWidth()) {
                            dismiss();
                        }
                }
                // The event still goes to the drawer's own onTouchEvent, and its result decides
                // whether the touch is consumed.
                return mDrawerLayout.onTouchEvent(event);
            }
        });
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener(){
            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing the drawer by any other means also removes the window and notifies the
                // listener.
                dismiss();
            }
        });
    }

    public interface OnCloseListener {
        void onClose();
    }
}
