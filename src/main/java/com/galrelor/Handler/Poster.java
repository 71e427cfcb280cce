/*
 * Declares a worker that runs a Task either asynchronously or synchronously and can be shut down
 * with dispose.
 */
package com.galrelor.Handler;

public interface Poster {
    int ASYNC = 1;
    int SYNC = 2;

    void async(Task task);
    void sync(Task task);
    void dispose();
}
