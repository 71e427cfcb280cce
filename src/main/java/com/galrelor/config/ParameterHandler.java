/*
 * Base link of the chain used by ChannelParameterClient; each subclass supplies one lookup.
 */
package com.galrelor.config;

import android.text.TextUtils;

public abstract class ParameterHandler implements IParameter {
    private ParameterHandler next;

    public void setNext(ParameterHandler next) {
        this.next = next;
    }

    public ParameterHandler getNext() {
        return next;
    }

    protected abstract String handle(String key);

    protected String next(String key) {
        if (getNext() != null) {
            return getNext().getValue(key);
        }

        return null;
    }

    /**
     * Example: if handle returns null or "", the next handler is asked, and the end of the chain
     * yields null; a non-empty result stops the walk.
     */
    @Override
    public String getValue(String key) {
        String result = handle(key);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        return next(key);
    }
}
