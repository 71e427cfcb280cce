/*
 * Runs a once-per-tick countdown in a text view and keeps the view unclickable while it runs.
 * startRemainingTime stores the count, tells the listener, and schedules a TimerTask with period
 * CountDownTimer.SECOND and no initial delay. Each tick decrements the count and posts the
 * formatted text to the UI thread through Run.onUiAsync. The tick that reaches zero clears the
 * timing flag, posts clickability back, calls onTimingEnd and cancels the task. A call made while
 * counting, or with zero or fewer seconds, only calls onTimingEnd.
 */
package com.galrelor.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.galrelor.Handler.Run;
import com.galrelor.Handler.runnable.Action;
import com.galrelor.common.CountDownTimer;
import com.galrelor.utils.ResIdUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RemainingTimeTextView extends AppCompatTextView {
    /**
     * Each constructor creates this Timer, and every countdown of this view is scheduled on it.
     */
    private Timer mTimer;
    private long mCurrentSecond;
    private TimingListener mTimingListener;
    private boolean isTiming;

    public RemainingTimeTextView(Context context) {
        super(context);
        mTimer = new Timer();
    }

    public RemainingTimeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTimer = new Timer();
    }

    public RemainingTimeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTimer = new Timer();
    }

    public void startRemainingTime(long second) {
        // The value is stored before the check, so a call during a running countdown replaces the
        // remaining count even though no new task starts.
        mCurrentSecond = second;

        // For second = 3, the ticks show 2, 1 and 0, because the first tick decrements at once,
        // and the tick showing 0 ends timing.
        if (!isTiming && mCurrentSecond > 0) {
            setClickable(false);
            if (mTimingListener != null) {
                mTimingListener.onTimingStart();
            }
            // Set before scheduling: the first tick may end a 1-second countdown at once.
            isTiming = true;
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mCurrentSecond--;
                    Run.onUiAsync(new Action() {
                        @Override
                        public void call() {
                            // The anonymous action reads mCurrentSecond when it runs on the UI
                            // thread, not when it is posted.
                            RemainingTimeTextView.this.setText(getResources().getString(ResIdUtil.getStringId(getContext(), "ej_remaining_time"), mCurrentSecond));
                        }
                    });
                    if (mCurrentSecond <= 0) {
                        isTiming = false;
                        Run.onUiAsync(new Action() {
                            @Override
                            public void call() {
                                RemainingTimeTextView.this.setClickable(true);
                            }
                        });
                        if (mTimingListener != null) {
                            mTimingListener.onTimingEnd();
                        }
                        // This is TimerTask.cancel, so only this task stops and mTimer stays
                        // usable for the next start.
                        cancel();
                    }
                }
            }, 0, CountDownTimer.SECOND);
        } else {
            if (mTimingListener != null) {
                mTimingListener.onTimingEnd();
            }
        }
    }

    public void setTimingListener(TimingListener timingListener) {
        this.mTimingListener = timingListener;
    }

    public interface TimingListener {
        void onTimingStart();
        void onTimingEnd();
    }
}
