package com.galrelor.Handler.runnable;

/**
 * A unit of work with no argument and no result, run by Run on the thread it was posted to.
 */
public interface Action {
    void call();
}
