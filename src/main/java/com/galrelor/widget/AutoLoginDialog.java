/*
 * Shows a non-cancelable auto-login notice naming an account. When a positive timing is set, it
 * reports onFinish after that many milliseconds unless the user cancels first. The countdown
 * starts in onStart and is cancelled in onStop, so each time the dialog is started it restarts
 * from the full timing. The account must be set before creation, because the message text is built
 * in onCreate. Timing is read at each start and the listener when a callback fires. Creating the
 * dialog also hides the floating window through FloatWindowManager.
 */
package com.galrelor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galrelor.core.FloatWindowManager;
import com.galrelor.utils.ResIdUtil;
import com.galrelor.utils.WrapStringUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户自动登录 弹出框
 */

@SuppressLint("NewApi")
public class AutoLoginDialog extends BaseDialog {

    private TextView mLoggingTv;
    private TextView mCancelTv;
    private String account;
    private long timing;
    private OnFinishListener mListener;

    Timer mTimer;
    private TimerTask mTask;

    public AutoLoginDialog(@NonNull Context context) {
        super(context);
    }

    public AutoLoginDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public AutoLoginDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResIdUtil.getLayoutId(getContext(), "ej_view_auto_login"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        initEvent();

        //隐藏的悬浮窗
        FloatWindowManager.getInstance().hide();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelTimer();
    }

    /** 初始化控件 **/
    private void initView() {
        mLoggingTv = (TextView) findViewById(ResIdUtil.getViewId(getContext(), "ej_logging_tv"));
        mCancelTv = (TextView) findViewById(ResIdUtil.getViewId(getContext(), "ej_cancel_tv"));

        // account is read here, during onCreate, so setAccount after creation does not change the
        // text. A null or empty account falls back to the ej_msg_unknown string as the format
        // argument.
        if(!TextUtils.isEmpty(account)) {
            mLoggingTv.setText(WrapStringUtil.getString("ej_msg_logging", account));
        } else {
            mLoggingTv.setText(WrapStringUtil.getString("ej_msg_logging", WrapStringUtil.getString("ej_msg_unknown")));
        }
    }

    /** 初始化事件 **/
    private void initEvent() {
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, tapping cancel does nothing. The dialog cannot be cancelled
                // in any other way either. Once the countdown has begun to finish, it wins.
                if(mListener != null && cancelTimer()) {
                    mListener.onCancel();
                    dismiss();
                }
            }
        });
    }

    /** 初始化计时器 **/
    private void initTimer() {
        // A timing of zero or less starts no timer, so onFinish is never called. If no task was
        // ever scheduled, cancelTimer reports true and a cancel tap still goes through.
        if(timing > 0) {
            mTimer = new Timer();
            mTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread, so onFinish is called off the main
                    // thread and the listener must move any UI work to the main thread itself.
                    if(mListener != null) mListener.onFinish();
                    dismiss();
                }
            };
            // Example: a timing of 3000 fires the task 3000 ms after onStart. A cancel tap at 2000
            // ms makes mTask.cancel return true, so onCancel runs instead.
            mTimer.schedule(mTask, timing);
        }
    }

    /** 取消定时器; false when the countdown has already begun to finish **/
    private boolean cancelTimer() {
        // A cancelled Timer cannot be reused, so each start makes a new one. Its thread ends here.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // TimerTask.cancel returns false once the task has run or started running, which is how a
        // cancel tap loses to onFinish. A null task means no countdown was ever scheduled, so
        // cancelling counts as successful.
        return mTask == null || mTask.cancel();
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setListener(OnFinishListener listener) {
        this.mListener = listener;
    }

    public void setTiming(long timing) {
        this.timing = timing;
    }

    public static class Builder {
        private AutoLoginDialog mDialog;

        public Builder(Context context) {
            mDialog = new AutoLoginDialog(context);
        }

        public Builder setAccount(String account) {
            mDialog.setAccount(account);
            return this;
        }

        public Builder setTiming(long timing) {
            mDialog.setTiming(timing);
            return this;
        }

        public Builder setListener(OnFinishListener listener) {
            mDialog.setListener(listener);
            return this;
        }

        /**
         * Dialog.create exists only from API 21. On older versions onCreate runs on the first show
         * instead.
         */
        public AutoLoginDialog build() {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                mDialog.create();
            return mDialog;
        }

        public AutoLoginDialog show() {
            mDialog.show();
            return mDialog;
        }
    }

    /**
     * For any one countdown, at most one of these two methods is called.
     */
    public interface OnFinishListener {
        /** 自动登录计时结束 **/
        void onFinish();

        /** 取消自动登录账号 **/
        void onCancel();
    }
}
