/*
 * Shows a draggable logo in its own window through WindowManager, kept against the left or right
 * screen edge. Dragging more than 3 px moves the window, and releasing snaps it to an edge chosen
 * by its x; a plain tap toggles a web drawer, which removes the window until the drawer closes.
 * Every visual change goes through updateView, a state machine over mCurState that often calls
 * itself to pass through ACTIVE first. Arriving in ACTIVE_LEFT or ACTIVE_RIGHT queues a handler
 * message that, after DELAY_TIME, swaps in an edge icon and dims the window.
 */
package com.galrelor.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrelor.config.AppConfig;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.ScreenUtil;

/**
 * Needs an Activity context on a thread with a Looper: the constructor attaches the window at
 * once, the Handler binds to the current thread's Looper, and opening the drawer casts
 * getContext() to Activity.
 */
public class FloatWindow extends RelativeLayout {

    /**
     * 定义浮动窗口布局
     */
    private WindowManager.LayoutParams mParams;
    /**
     * 浮动LOGO控件左侧
     */
    private ImageView mLogoLeftIv;
    /**
     * 浮动LOGO控件右侧
     */
    private ImageView mLogoRightIv;
    /**
     * 浮动窗口管理器
     */
    private WindowManager mWindowManager;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float mLastX;
    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float mLastY;

    /**
     * 当前状态，初始为INIT
     */
    private State mCurState = State.INIT;

    /**
     * Idle milliseconds before an active logo docks; touches and clicks cancel the pending
     * message, so the wait restarts from the last arrival at an edge state.
     */
    private static final int DELAY_TIME = 3000;

    /**
     * Starts true because initView attaches the view during construction; show and hide test it
     * before calling addView or removeView.
     */
    private boolean isShowing = true;

    private static final int HANDLER_HIDE_LOGO = 1;

    private FloatWindowHandler mHandler;

    /**
     * 状态
     */
    private enum State {
        /**
         * 初始状态
         */
        INIT,
        /**
         * 激活状态
         */
        ACTIVE,
        /**
         * 吸附在左边的激活状态
         */
        ACTIVE_LEFT,
        /**
         * 吸附在右边的激活状态
         */
        ACTIVE_RIGHT,
        /**
         * 激活状态下展开WebView抽屉
         */
        ACTIVE_SHOWING_WEB_DRAWER,
        /**
         * 吸附在左边的恢复状态
         */
        BERTH_LEFT,
        /**
         * 吸附在右边的恢复状态
         */
        BERTH_RIGHT,
        /**
         * 拖动悬浮窗状态
         */
        MOVING
    }

    /**
     * While true, show() does nothing, so only the drawer's close listener, which clears it first,
     * brings the logo back.
     */
    private boolean isShowingWebDrawer = false;

    public FloatWindow(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Created before initView because initView's first updateView call queues the dock message
        // through this handler.
        mHandler = new FloatWindowHandler(new FloatWindowCallback() {
            @Override
            public void hideLogo() {
                // Docks only while attached and in an active edge state; MOVING, ACTIVE or the
                // drawer state keep the full logo.
                if (!isShowing) { return; }
                switch (mCurState) {
                    case ACTIVE_LEFT:
                        updateView(State.BERTH_LEFT);
                        break;
                    case ACTIVE_RIGHT:
                        updateView(State.BERTH_RIGHT);
                        break;
                }
            }
        });

        initView();

        initEvent();
    }

    private void initView() {
        // 加载浮动窗口布局
        View floatWindowLayout = LayoutInflater.from(getContext()).
                inflate(ResIdUtil.getLayoutId(getContext(), "ej_view_float_window"), this, false);

        mLogoLeftIv = (ImageView) floatWindowLayout
                .findViewById(ResIdUtil.getViewId(getContext(), "ej_float_window_logo_left_iv"));
        mLogoRightIv = (ImageView) floatWindowLayout
                .findViewById(ResIdUtil.getViewId(getContext(), "ej_float_window_logo_right_iv"));

        addView(floatWindowLayout);

        // 布局参数
        mParams = new WindowManager.LayoutParams();
        mParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        // FLAG_NOT_FOCUSABLE keeps key input with the window behind, so the logo only takes
        // touches.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 设置背景为透明
        mParams.format = PixelFormat.TRANSPARENT;
        // 以左上角为原点，初始位置在屏幕左侧中部
        mParams.x = 0;
        // With top-left gravity, x=0 is the left edge and y is the top edge; on a 1920 px tall
        // screen the logo's top starts at y=960.
        mParams.y = ScreenUtil.getScreenHeight(getContext()) / 2;
        // 指定浮动窗口的大小
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.gravity = Gravity.TOP | Gravity.START;

        mWindowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        // After attaching, updateView(ACTIVE_LEFT) goes from INIT through ACTIVE; x is 0, so the
        // logo stays left and ends in ACTIVE_LEFT with the dock message queued.
        mWindowManager.addView(this, mParams);

        // 激活悬浮窗
        updateView(State.ACTIVE_LEFT);
    }

    private void initEvent() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeMessages(HANDLER_HIDE_LOGO);

                // A click while the drawer state is recorded returns to ACTIVE, which snaps to an
                // edge; any other state asks for the drawer.
                if (mCurState == State.ACTIVE_SHOWING_WEB_DRAWER) {
                    updateView(State.ACTIVE);
                } else {
                    updateView(State.ACTIVE_SHOWING_WEB_DRAWER);
                }
            }
        });
    }

    public void show() {
        // isShowing is set after updateView, but the dock message it queues only fires after
        // DELAY_TIME, by which time the flag is true.
        if (!isShowing && !isShowingWebDrawer) {
            // Attached before updateView, since toRight and action may call updateViewLayout on
            // this view.
            mWindowManager.addView(this, mParams);
            updateView(State.ACTIVE);
            isShowing = true;
        }
    }

    public void hide() {
        if (isShowing) {
            mWindowManager.removeView(this);
            mHandler.removeMessages(HANDLER_HIDE_LOGO);
            isShowing = false;
        }
    }

    public void destroy() {
        if (mWindowManager != null && isShowing) {
            mWindowManager.removeView(this);
            mHandler.removeMessages(HANDLER_HIDE_LOGO);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event cancels the pending dock, so the logo stays active while touched.
        mHandler.removeMessages(HANDLER_HIDE_LOGO);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-relative, so they stay comparable while the window
                // moves under the finger.
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                return true;
            // A release after a drag goes to ACTIVE, which snaps to an edge; any other release is
            // a tap and reaches the click listener through performClick.
            case MotionEvent.ACTION_UP:
                switch (mCurState) {
                    case MOVING:
                        // 拖动结束，恢复激活状态
                        updateView(State.ACTIVE);
                        return true;
                    default:
                        performClick();
                        return super.onTouchEvent(event);
                }
            case MotionEvent.ACTION_MOVE:
                int movingDistanceX = (int) (event.getRawX() - mLastX);// X轴移动多少距离
                int movingDistanceY = (int) (event.getRawY() - mLastY);// Y轴移动多少距离
                // Moves of 3 px or less on both axes leave mLastX/mLastY unchanged, so jitter adds
                // up until one axis passes 3. Example: down at (100, 500), move to (102, 540)
                // gives dx 2, dy 40, so the window shifts down 40 px.
                if (Math.abs(movingDistanceX) > 3 || Math.abs(movingDistanceY) > 3) {
                    updateView(State.MOVING);
                    mParams.x += movingDistanceX;
                    mParams.y += movingDistanceY;
                    // 更新悬浮窗位置
                    mWindowManager.updateViewLayout(this, mParams);
                    // 记录当前手指位置
                    mLastX = event.getRawX();
                    mLastY = event.getRawY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * 悬浮窗移至屏幕左边
     */
    private void toLeft() {
        if (mParams.x > 0) {
            mParams.x = 0;
            // 更新悬浮窗位置
            mWindowManager.updateViewLayout(this, mParams);
        }
    }

    /**
     * 悬浮窗移至屏幕右边
     */
    private void toRight() {
        int screenWidth = ScreenUtil.getScreenWidth(getContext());
        // On a 1080 px screen with a 135 px wide view at x=700, the right edge 835 is short of
        // 1080, so x becomes 945.
        if (mParams.x + getWidth() < screenWidth) {
            mParams.x = screenWidth - getWidth();
            // 更新悬浮窗位置
            mWindowManager.updateViewLayout(this, mParams);
        }
    }

    /**
     * 根据目标状态更新悬浮窗
     */
    private void updateView(State state) {
        // Each case is guarded by an already-in-this-state check, which stops the recursive calls
        // below from looping; mCurState is written after the nested calls, so the outermost
        // assignment decides the final state.
        switch (state) {
            case ACTIVE:
                if (mCurState != State.ACTIVE) {
                    // Leaving a berth state restores the full logo on that side and makes the
                    // window opaque.
                    switch (mCurState) {
                        case BERTH_LEFT:
                            action(mLogoLeftIv);
                            break;
                        case BERTH_RIGHT:
                            action(mLogoRightIv);
                            break;
                    }
                    // Set before the nested call so the following ACTIVE_LEFT or ACTIVE_RIGHT
                    // request sees ACTIVE and takes its direct branch.
                    mCurState = State.ACTIVE;
                    // 激活状态根据位置判断隐藏哪边
                    if (mParams.x >= ScreenUtil.getScreenWidth(getContext()) / 2) {
                        toRight();
                        updateView(State.ACTIVE_RIGHT);
                    } else {
                        toLeft();
                        updateView(State.ACTIVE_LEFT);
                    }
                }
                break;
            case ACTIVE_LEFT:
                if (mCurState != State.ACTIVE_LEFT) {
                    if (mLogoRightIv.getVisibility() == VISIBLE) {
                        mLogoRightIv.setVisibility(GONE);
                    }
                    if (mLogoLeftIv.getVisibility() != VISIBLE) {
                        mLogoLeftIv.setVisibility(VISIBLE);
                    }
                    // Other states reach ACTIVE_LEFT through ACTIVE, which restores a berthed icon
                    // and snaps the window; that nested call may record a side and queue a dock,
                    // and ACTIVE_LEFT is written after it.
                    switch (mCurState) {
                        case INIT:
                        case MOVING:
                        case ACTIVE_SHOWING_WEB_DRAWER:
                        case BERTH_LEFT:
                        case BERTH_RIGHT:
                        case ACTIVE_RIGHT:
                            updateView(State.ACTIVE);
                            mCurState = State.ACTIVE_LEFT;
                            break;
                        case ACTIVE:
                            mCurState = State.ACTIVE_LEFT;
                            break;
                    }
                    notifyHideLogo();
                }
                break;
            case ACTIVE_RIGHT:
                if (mCurState != State.ACTIVE_RIGHT) {
                    if (mLogoLeftIv.getVisibility() == VISIBLE) {
                        mLogoLeftIv.setVisibility(GONE);
                    }
                    if (mLogoRightIv.getVisibility() != VISIBLE) {
                        mLogoRightIv.setVisibility(VISIBLE);
                    }
                    // Unlike the left branch, INIT goes straight to ACTIVE_RIGHT without passing
                    // through ACTIVE.
                    switch (mCurState) {
                        case INIT:
                        case ACTIVE:
                            mCurState = State.ACTIVE_RIGHT;
                            break;
                        case MOVING:
                        case ACTIVE_LEFT:
                        case ACTIVE_SHOWING_WEB_DRAWER:
                        case BERTH_LEFT:
                        case BERTH_RIGHT:
                            updateView(State.ACTIVE);
                            mCurState = State.ACTIVE_RIGHT;
                            break;
                    }
                    notifyHideLogo();
                }
                break;
            case ACTIVE_SHOWING_WEB_DRAWER:
                if (mCurState != State.ACTIVE_SHOWING_WEB_DRAWER) {
                    // Only active edge states open the drawer, removing the window first; berth
                    // states return to an active side and request the drawer again, and other
                    // states only record the drawer state.
                    switch (mCurState) {
                        case ACTIVE_LEFT:
                        case ACTIVE_RIGHT:
                            hide();
                            isShowingWebDrawer = true;
                            WebDrawerManager.show((Activity) getContext(),
                                    AppConfig.getFloatUrl(), new WebDrawerManager.OnCloseListener() {
                                        @Override
                                        public void onClose() {
                                            isShowingWebDrawer = false;
                                            show();
                                        }
                                    });
                            AppConfig.isShowFloatLogoNew = false;
                            break;
                        case BERTH_LEFT:
                        case BERTH_RIGHT:
                            updateView(State.ACTIVE);
                            updateView(State.ACTIVE_SHOWING_WEB_DRAWER);
                            break;
                    }
                    mCurState = State.ACTIVE_SHOWING_WEB_DRAWER;
                }
                break;
            case BERTH_LEFT:
                if (mCurState != State.BERTH_LEFT) {
                    berth(mLogoLeftIv, "ej_ic_float_logo_left_new", "ej_ic_float_logo_left");
                    mCurState = State.BERTH_LEFT;
                }
                break;
            case BERTH_RIGHT:
                if (mCurState != State.BERTH_RIGHT) {
                    berth(mLogoRightIv, "ej_ic_float_logo_right_new", "ej_ic_float_logo_right");
                    mCurState = State.BERTH_RIGHT;
                }
                break;
            case MOVING:
                if (mCurState != State.MOVING) {
                    if (mCurState == State.ACTIVE_SHOWING_WEB_DRAWER
                            || mCurState == State.BERTH_LEFT || mCurState == State.BERTH_RIGHT) {
                        updateView(State.ACTIVE);
                    }
                    mCurState = State.MOVING;
                }
                break;
        }
    }

    /**
     * Uses the new icon variant when AppConfig.isShowFloatLogoNew() is true, lets the width follow
     * the icon, and sets window alpha to 0.7.
     */
    private void berth(ImageView iv, String iconNew, String icon) {
        if (AppConfig.isShowFloatLogoNew()) {
            iv.setImageDrawable(ContextCompat.getDrawable(getContext(),
                    ResIdUtil.getDrawableId(getContext(), iconNew)));
        } else {
            iv.setImageDrawable(ContextCompat.getDrawable(getContext(),
                    ResIdUtil.getDrawableId(getContext(), icon)));
        }
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        iv.setLayoutParams(params);
        translucence(true);
    }

    /**
     * Undoes berth: full logo, width set to the dp_45 dimension, full opacity.
     */
    private void action(ImageView iv) {
        iv.setImageDrawable(ContextCompat.getDrawable(getContext(),
                ResIdUtil.getDrawableId(getContext(), "ej_ic_float_logo")));
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.width = getContext().getResources().getDimensionPixelOffset(ResIdUtil.getDimenId(getContext(), "dp_45"));
        iv.setLayoutParams(params);
        translucence(false);
    }

    /**
     * Alpha is a window attribute, so it only takes effect through updateViewLayout, which needs
     * the view attached.
     */
    private void translucence(boolean translucent) {
        if (translucent) {
            mParams.alpha = (float) 0.7;
        } else {
            mParams.alpha = 1;
        }
        mWindowManager.updateViewLayout(this, mParams);
    }

    private void notifyHideLogo() {
        mHandler.sendEmptyMessageDelayed(HANDLER_HIDE_LOGO, DELAY_TIME);
    }

    /**
     * Forwards HANDLER_HIDE_LOGO to the callback and ignores other message codes.
     */
    private static class FloatWindowHandler extends Handler {

        private FloatWindowCallback mCallback;

        public FloatWindowHandler(FloatWindowCallback callback) {
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_HIDE_LOGO:
                    mCallback.hideLogo();
                    break;
            }
        }

    }

    private interface FloatWindowCallback {

        void hideLogo();

    }

}
