/*
 * Base for call filters: call() and back() toggle isCalling, which subclasses can check in
 * isAllowCall.
 */
package com.galrelor.sdk.call.rule;

public abstract class FilterRule {

    protected boolean isCalling;

    public void call() {
        this.isCalling = true;
    }

    public void back() {
        this.isCalling = false;
    }

    public abstract boolean isAllowCall();
}
