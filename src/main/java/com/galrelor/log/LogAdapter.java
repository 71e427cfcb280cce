/*
 * Filters by priority and tag, then receives the message to output.
 */
package com.galrelor.log;

public interface LogAdapter {
    boolean isLoggable(int priority, String tag);
    void log(int priority, String tag, String message);
}
