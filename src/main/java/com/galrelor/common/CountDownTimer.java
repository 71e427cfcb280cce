/*
 * Counts down once per second on a java.util.Timer thread and hands each remaining value to a
 * TimeCallback on the UI thread through Run.onUiAsync. start resets the count and replaces any
 * running timer. stop cancels the current timer and may be called at any time.
 */
package com.galrelor.common;

import com.galrelor.Handler.Run;
import com.galrelor.Handler.runnable.Action;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownTimer
{
    public static final int SECOND = 1000;

    private Timer mTimer;

    private long mCurTime;

    /**
     * The number of ticks to report. A value of zero or less makes the first tick reach -1, so the
     * timer cancels without any callback.
     */
    private long mCountDown;

    private TimeCallback mCallback;

    public CountDownTimer(long countDown, TimeCallback callback)
    {
        super();
        this.mCountDown = countDown;
        this.mCallback = callback;
    }

    public void start()
    {
        // Stopping first keeps a restart from leaving the previous timer ticking alongside the new
        // one.
        stop();
        mCurTime = mCountDown;
        final Timer timer = new Timer();
        mTimer = timer;
        // First tick after one second, then every second: countDown 3 yields onClock(2),
        // onClock(1), onClock(0), then stops. The timer thread cancels only its own timer, never
        // mTimer, which the caller's thread may have replaced by then.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // The decremented value is copied into a final local, so the UI action reports
                // this tick's value even if later ticks change mCurTime before it runs.
                final long curTime = (--mCurTime);
                if (curTime < 0)
                {
                    timer.cancel();
                }
                else
                {
                    if (mCallback != null)
                    {
                        Run.onUiAsync(new Action()
                        {

                            @Override
                            public void call()
                            {
                                mCallback.onClock(curTime);
                            }
                        });
                    }
                    else
                    {
                        // With no callback the timer ends at its first tick.
                        timer.cancel();
                    }
                }
            }

        }, SECOND, SECOND);
    }

    public void stop()
    {
        if (mTimer != null)
        {
            mTimer.cancel();
            // purge drops the cancelled tasks, and clearing mTimer makes repeated stop calls do
            // nothing.
            mTimer.purge();
            mTimer = null;
        }
    }

    public interface TimeCallback
    {
        void onClock(long time);
    }

}
