/*
 * Lets a CallFilter's rule be set in one chained expression; build returns the same instance
 * passed to newBuilder, not a copy.
 */
package com.galrelor.sdk.call;

import com.galrelor.sdk.call.rule.FilterRule;

public class CallFilterBuilder<T extends CallFilter> {

    private T mCallFilter;

    public CallFilterBuilder(T callFilter) {
        this.mCallFilter = callFilter;
    }

    public CallFilterBuilder setFilterRule(FilterRule rule) {
        this.mCallFilter.setFilterRule(rule);
        return this;
    }

    public CallFilter build() {
        return this.mCallFilter;
    }

    public static <C extends CallFilter> CallFilterBuilder newBuilder(C callFilter) {
        return new CallFilterBuilder<>(callFilter);
    }
}
