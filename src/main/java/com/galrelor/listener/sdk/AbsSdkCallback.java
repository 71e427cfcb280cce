/*
 * Base for the SDK callback wrappers, holding the inner callback of type T that subclasses forward
 * to; it may be null.
 */
package com.galrelor.listener.sdk;

public abstract class AbsSdkCallback<T> {
    protected T mCallback;
    public AbsSdkCallback(T callback){
        this.mCallback = callback;
    }
}
