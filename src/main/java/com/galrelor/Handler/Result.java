/*
 * Lets a caller check whether submitted work has finished, or cancel it.
 */
package com.galrelor.Handler;

public interface Result {
    boolean isDone();
    void cancel();
}
