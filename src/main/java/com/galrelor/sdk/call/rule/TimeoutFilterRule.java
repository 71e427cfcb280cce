package com.galrelor.sdk.call.rule;

import android.os.SystemClock;

import com.galrelor.config.AppConfig;

/**
 * Lets a call through when none is in progress, or when the one in progress started more than
 * AppConfig.Constance.CALL_TIMEOUT ago and is taken as lost.
 */
public class TimeoutFilterRule extends FilterRule {

    private long mCallTime;

    public TimeoutFilterRule() {
    }

    @Override
    public void call() {
        super.call();
        mCallTime = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean isAllowCall() {
        return !isCalling || SystemClock.elapsedRealtime() - mCallTime > AppConfig.Constance.CALL_TIMEOUT;
    }
}
