/*
 * Gates an SDK call through a FilterRule: filtration asks isAllowCall, and if allowed calls call()
 * then onCall, otherwise onProcessing; subclasses call back() once the call ends. setFilterRule
 * must run before filtration.
 */
package com.galrelor.sdk.call;

import com.galrelor.sdk.call.rule.FilterRule;

public abstract class CallFilter {

    private FilterRule mFilterRule;

    public void setFilterRule(FilterRule rule) {
        this.mFilterRule = rule;
    }

    public void filtration() {
        if (mFilterRule.isAllowCall()) {
            mFilterRule.call();
            onCall();
        } else {
            onProcessing();
        }
    }

    protected void back() {
        mFilterRule.back();
    }

    /**
     * 正常调用
     */
    protected abstract void onCall();

    /**
     * 正在处理中
     */
    protected abstract void onProcessing();
}
