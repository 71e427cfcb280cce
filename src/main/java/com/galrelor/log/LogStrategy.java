/*
 * Writes one message with its priority and tag to some output.
 */
package com.galrelor.log;

public interface LogStrategy {
    void log(int priority, String tag, String message);
}
